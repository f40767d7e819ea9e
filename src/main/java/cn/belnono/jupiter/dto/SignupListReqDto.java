/*
 * Asks for a sign-up list by a single id string, which stays null until set.
 */
package cn.belnono.jupiter.dto;

/**
 * 报名列表请求
 */
public class SignupListReqDto {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
