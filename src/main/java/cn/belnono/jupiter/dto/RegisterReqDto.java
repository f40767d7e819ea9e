/*
 * Carries the registration form values (account, password, real name) as plain strings with no
 * checks of its own. If the object goes through DtoUtil.getPostParams, each field name becomes the
 * parameter name, so renaming a field changes what is sent.
 */
package cn.belnono.jupiter.dto;

/**
 * 注册请求
 */
public class RegisterReqDto {
    private String account;
    private String password;
    private String realName;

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

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
