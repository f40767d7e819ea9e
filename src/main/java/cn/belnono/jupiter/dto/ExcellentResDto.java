/*
 * Showcase item as returned by the server: a post's title, content and picture URL, with the id
 * and display name of its volunteer, activity and organisation. Field for field it matches
 * ExcellentListVo except for showMore, so a field added here must also be added there to reach the
 * list rows. All values are Strings with no checks; an absent one stays null.
 */
package cn.belnono.jupiter.dto;

/**
 * 优秀展示列表项
 */
public class ExcellentResDto {
    private String id;
    private String title;
    private String content;
    private String picUrl;
    private String volId;
    private String volName;
    private String actId;
    private String actTitle;
    private String orgId;
    private String orgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVolId() {
        return volId;
    }

    public void setVolId(String volId) {
        this.volId = volId;
    }

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
