/*
 * Describes one volunteer's sign-in and sign-out record for a date: charity time and extra charity
 * time as whole numbers, the date and both times as strings, plus record id, creation time,
 * volunteer id, name and sex code. The primitive fields read 0 when never set, not null.
 */
package cn.belnono.jupiter.dto;

/**
 * 签到签退状态
 */
public class SignInSignOffResDto {
    //志愿时
    private int charityTime;
    //额外志愿时
    private int extraCharityTime;
    //日期
    private String dateStr;
    //签到时间
    private String signinTime;
    //签退时间
    private String signoutTime;
    // createTime
    private long createTime;
    //id
    private long id;
    //volName
    private String volName;
    //volSex
    private int volSex;
    //volunteerId
    private long volunteerId;

    /**
     * Held as an int, so only whole amounts fit, and the extra time is kept apart in
     * extraCharityTime.
     */
    public int getCharityTime() {
        return charityTime;
    }

    public void setCharityTime(int charityTime) {
        this.charityTime = charityTime;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getExtraCharityTime() {
        return extraCharityTime;
    }

    public void setExtraCharityTime(int extraCharityTime) {
        this.extraCharityTime = extraCharityTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
    }

    /**
     * Sex is an int code here, while PersonalDataVo stores it as a string where "0" means male.
     */
    public int getVolSex() {
        return volSex;
    }

    public void setVolSex(int volSex) {
        this.volSex = volSex;
    }

    /**
     * volunteerId identifies the person and is separate from id, which identifies this record.
     */
    public long getVolunteerId() {
        return volunteerId;
    }

    public void setVolunteerId(long volunteerId) {
        this.volunteerId = volunteerId;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(String signinTime) {
        this.signinTime = signinTime;
    }

    public String getSignoutTime() {
        return signoutTime;
    }

    public void setSignoutTime(String signoutTime) {
        this.signoutTime = signoutTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
