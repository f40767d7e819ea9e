/*
 * Adds the login token and a status filter to the activity-list request, inheriting the paging,
 * title, type and lastTime fields.
 */
package cn.belnono.jupiter.dto;

/**
 * 我的活动列表请求
 */
public class ActivityMyListReqDto extends ActivityListReqDto {
    private String token;
    private String statusArray;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatusArray() {
        return statusArray;
    }

    public void setStatusArray(String statusArray) {
        this.statusArray = statusArray;
    }
}
