/*
 * Wraps the single token string returned by registration; it stays null until set.
 */
package cn.belnono.jupiter.dto;

/**
 * 注册结果，token 用于验证码校验
 */
public class RegisterResDto {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
