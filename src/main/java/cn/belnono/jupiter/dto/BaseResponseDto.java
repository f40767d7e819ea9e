/*
 * Generic wrapper that fastjson fills through a TypeReference, as QrCodeScanActivity does. code is
 * boxed and may be null. result is always a list; MapResponseDto is the single-object counterpart.
 */
package cn.belnono.jupiter.dto;

import java.util.List;

/**
 * 服务器响应：code 为结果码（成功 800200），reason 为说明，result 为结果列表
 */
public class BaseResponseDto<T> {
    private Integer code;
    private String reason;
    private List<T> result;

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

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
