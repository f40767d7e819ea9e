/*
 * One activity as returned by the list call: id, title, address, and start and end dates and times
 * as strings. It also carries a numeric creation time and an isMine flag. Its names differ from
 * MyActionListVo (actTitle against title, actAddress against address), and isMine is an Integer
 * here but a String there. Code that copies between the two must map names and convert that value.
 */
package cn.belnono.jupiter.dto;

/**
 * 活动列表项
 */
public class ActivityListResDto {
    private String id;
    private String actTitle;
    private String actAddress;
    private String beginDate;
    private String endDate;
    private String beginTime;
    private String endTime;
    /**
     * Boxed Long, so a missing value stays null instead of 0.
     */
    private Long createTime;
    /**
     * Boxed Integer, so it may be null; unboxing it without a check would throw.
     */
    private Integer isMine;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActAddress() {
        return actAddress;
    }

    public void setActAddress(String actAddress) {
        this.actAddress = actAddress;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getIsMine() {
        return isMine;
    }

    public void setIsMine(Integer isMine) {
        this.isMine = isMine;
    }
}
