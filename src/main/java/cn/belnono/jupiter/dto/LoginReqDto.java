/*
 * Login request with account, password and device id. No field is checked or transformed here.
 */
package cn.belnono.jupiter.dto;

/**
 * 登录请求
 */
public class LoginReqDto {
    private String account;
    private String password;
    private String deviceId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
