/*
 * Request carrying only the login token, used to ask for charity time.
 */
package cn.belnono.jupiter.dto;

/**
 * 公益时间请求
 */
public class CharityTimeReqDto {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
