/*
 * Change-password request carrying the login token and the old and new passwords. Nothing here
 * validates them, so empty or identical values pass through as set.
 */
package cn.belnono.jupiter.dto;

/**
 * 修改密码请求
 */
public class ChangePassReqDto {
    private String token;
    private String oldpw;
    private String newpw;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOldpw() {
        return oldpw;
    }

    public void setOldpw(String oldpw) {
        this.oldpw = oldpw;
    }

    public String getNewpw() {
        return newpw;
    }

    public void setNewpw(String newpw) {
        this.newpw = newpw;
    }
}
