/*
 * Profile returned at login. It holds the volunteer's id, token, volunteer number, name, sex and
 * skill, a manager flag, and URLs for a personal photo and both sides of an ID card. Every field
 * is a String, so the flag is kept exactly as received. The token is the kind of value that later
 * request DTOs, such as ChangePassReqDto and PersonalDataReqDto, carry.
 */
package cn.belnono.jupiter.dto;

/**
 * 登录结果
 */
public class LoginResDto {
    private String id;
    private String token;
    private String volNumber;
    private String name;
    private String sex;
    private String skill;
    /**
     * A String rather than a boolean; this class does not convert it.
     */
    private String isManager;
    /**
     * These three are URLs, while PersonalDataReqDto sends keys for the same three pictures.
     */
    private String myPhotoUrl;
    private String idcardPositiveUrl;
    private String idcardOppositeUrl;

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

    public String getVolNumber() {
        return volNumber;
    }

    public void setVolNumber(String volNumber) {
        this.volNumber = volNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String getMyPhotoUrl() {
        return myPhotoUrl;
    }

    public void setMyPhotoUrl(String myPhotoUrl) {
        this.myPhotoUrl = myPhotoUrl;
    }

    public String getIdcardPositiveUrl() {
        return idcardPositiveUrl;
    }

    public void setIdcardPositiveUrl(String idcardPositiveUrl) {
        this.idcardPositiveUrl = idcardPositiveUrl;
    }

    public String getIdcardOppositeUrl() {
        return idcardOppositeUrl;
    }

    public void setIdcardOppositeUrl(String idcardOppositeUrl) {
        this.idcardOppositeUrl = idcardOppositeUrl;
    }
}
