/*
 * Collects everything needed to publish an activity. That includes the caller's token and
 * organisation id, title, frequency, date and time range, area, service object and type ids,
 * headcount, contact details, description, address and map coordinates. Every value is kept as a
 * String, numeric ones included, so no parsing or range check happens in this class. There are no
 * defaults, and unset fields stay null. When the object is passed to DtoUtil.getPostParams, each
 * field name becomes a POST parameter name and null fields are left out, so renaming a field
 * changes what the server receives.
 */
package cn.belnono.jupiter.dto;

/**
 * 发布活动请求
 */
public class ReleaseActivityReqDto {
    /**
     * The login token travels inside the request body alongside the activity data; this class does
     * not check it.
     */
    private String token;
    private String orgId;
    private String actTitle;
    /**
     * Expected to hold an ActivityFrequencyEnum id, "0" for one-off or "1" for continuing; any
     * other string is stored unchanged.
     */
    private String actFrequency;
    /**
     * Dates and times are four separate strings, and neither their format nor the begin-before-end
     * order is enforced here.
     */
    private String beginDate;
    private String endDate;
    private String beginTime;
    private String endTime;
    private String actiContinueDate;
    private String areaCode;
    private String serObjId;
    private String serTypeId;
    /**
     * The headcount is kept as text, so nothing here rejects non-numeric, zero or negative values.
     */
    private String needPeopleNumber;
    private String contacts;
    private String tel;
    private String actDescribe;
    private String actAddress;
    /**
     * Latitude and longitude are strings too, so their precision is whatever text the caller puts
     * in.
     */
    private String latitude;
    private String longitude;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public String getActFrequency() {
        return actFrequency;
    }

    public void setActFrequency(String actFrequency) {
        this.actFrequency = actFrequency;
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

    public String getActiContinueDate() {
        return actiContinueDate;
    }

    public void setActiContinueDate(String actiContinueDate) {
        this.actiContinueDate = actiContinueDate;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getSerObjId() {
        return serObjId;
    }

    public void setSerObjId(String serObjId) {
        this.serObjId = serObjId;
    }

    public String getSerTypeId() {
        return serTypeId;
    }

    public void setSerTypeId(String serTypeId) {
        this.serTypeId = serTypeId;
    }

    public String getNeedPeopleNumber() {
        return needPeopleNumber;
    }

    public void setNeedPeopleNumber(String needPeopleNumber) {
        this.needPeopleNumber = needPeopleNumber;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getActDescribe() {
        return actDescribe;
    }

    public void setActDescribe(String actDescribe) {
        this.actDescribe = actDescribe;
    }

    public String getActAddress() {
        return actAddress;
    }

    public void setActAddress(String actAddress) {
        this.actAddress = actAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
