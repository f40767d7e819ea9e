/*
 * Same code and reason as BaseResponseDto, but result is a single T rather than a list. It does
 * not extend BaseResponseDto, so code written for one cannot take the other.
 */
package cn.belnono.jupiter.dto;

/**
 * 结果为单个对象（如 Map）的服务器响应
 */
public class MapResponseDto<T> {
    private Integer code;
    private String reason;
    private T result;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
