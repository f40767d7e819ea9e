/*
 * Request for the activity list: a search title, page number and page size, a type filter and
 * lastTime. Every field is a String, so numbers such as ListResponseDto's Long lastTime must be
 * turned into text before being set. ActivityMyListReqDto extends this with token and status.
 */
package cn.belnono.jupiter.dto;

/**
 * 活动列表请求
 */
public class ActivityListReqDto {
    private String title;
    private String pageIndex;
    private String pageMax;
    private String type;
    private String lastTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageMax() {
        return pageMax;
    }

    public void setPageMax(String pageMax) {
        this.pageMax = pageMax;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
