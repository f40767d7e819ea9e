/*
 * Request for one activity's details, identified by id and sent with the login token.
 */
package cn.belnono.jupiter.dto;

/**
 * 活动详情请求
 */
public class MessageReqDto {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
