/*
 * Carries one activity's detail response: organiser, title, schedule, coordinates, service
 * categories, headcounts, contact details and several integer flags. The flag getters turn the
 * stored Integer codes into Booleans, and getActStatusName maps the numeric status to a display
 * name through ActivityStatusEnum. Coordinates and the isMine, isJoin and isSignPower flags
 * default to 0, so those flags read as false until set.
 */
package cn.belnono.jupiter.dto;

import cn.belnono.jupiter.enums.ActivityStatusEnum;

public class ActivityDetailResDto {
    public Integer getId() {
		return id;
	}
    /**
     * Only 1 counts as true; 0 or any other value gives false. Unboxing isMine makes this throw
     * NullPointerException if null was set.
     */
    public Boolean getIsMine() {
    	return isMine==1?true:false;
	}

	public void setIsMine(Integer isMine) {
		this.isMine = isMine;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	private Integer id;

    private String createrId;

    private String orgName;

    private String actTitle;

    // 是否长期
    private Integer actFrequency;

    private String beginDate;

    private String endDate;

    private String actiContinueDate;

    private String beginTime;

    private String endTime;

    /**
     * Latitude and longitude start at 0 when the response gives no value.
     */
    private double longitude = 0;

    private double latitude = 0;

    private String actAddress;

    private String areaName;

    private String serObName;

    private String serTypeName;

    private Integer needPeopleNumber;

    private Integer signUpedNum;

    private String contacts;

    private String tel;

    private String actDescribe;

    private String activityCharityTime;

    // 是否是我发起的
    private Integer isMine = 0;

    //是否报名
    private Integer isJoin = 0;

    //是否有签到签退权限
    private Integer isSignPower = 0;
    
    /**
     * Has no default, so getActStatus and getActStatusName depend on it being set first.
     */
    private Integer actStatus;

	public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getActTitle() {
        return actTitle;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    /**
     * Any non-zero value counts as true. The field has no default, so reading it before a set
     * fails on unboxing.
     */
    public Boolean getActFrequency() {
        return actFrequency==0?false:true;
    }

    public void setActFrequency(Integer actFrequency) {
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

    public String getActiContinueDate() {
        return actiContinueDate;
    }

    public void setActiContinueDate(String actiContinueDate) {
        this.actiContinueDate = actiContinueDate;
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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getActAddress() {
        return actAddress;
    }

    public void setActAddress(String actAddress) {
        this.actAddress = actAddress;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSerObName() {
        return serObName;
    }

    public void setSerObName(String serObName) {
        this.serObName = serObName;
    }

    public String getSerTypeName() {
        return serTypeName;
    }

    public void setSerTypeName(String serTypeName) {
        this.serTypeName = serTypeName;
    }

    public Integer getNeedPeopleNumber() {
        return needPeopleNumber;
    }

    public void setNeedPeopleNumber(Integer needPeopleNumber) {
        this.needPeopleNumber = needPeopleNumber;
    }

    public Integer getSignUpedNum() {
        return signUpedNum;
    }

    public void setSignUpedNum(Integer signUpedNum) {
        this.signUpedNum = signUpedNum;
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

    public String getActivityCharityTime() {
        return activityCharityTime;
    }

    public void setActivityCharityTime(String activityCharityTime) {
        this.activityCharityTime = activityCharityTime;
    }

    /**
     * Any non-zero value means joined; the default 0 reads as false.
     */
    public Boolean getIsJoin() {
        return isJoin==0?false:true;
    }

    public void setIsJoin(Integer isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * Any non-zero value grants the sign-in and sign-out permission; the default 0 reads as false.
     */
    public Boolean getIsSignPower() {
        return isSignPower==0?false:true;
    }

    public void setIsSignPower(Integer isSignPower) {
        this.isSignPower = isSignPower;
    }

	
	/**
	 * Turns the status into a string by concatenation, so 2 becomes "2" and an unset status
	 * becomes "null", then looks that string up in ActivityStatusEnum.
	 */
	public String getActStatusName() {
		return ActivityStatusEnum.getNameByValue(actStatus+"");
	}

	/**
	 * Unboxes to int, which throws NullPointerException if the status was never set.
	 */
	public int getActStatus() {
		return actStatus;
	}

	public void setActStatus(Integer actStatus) {
		this.actStatus = actStatus;
	}

	
}
