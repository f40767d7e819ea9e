/*
 * Profile-update request: token, name, sex and skill, plus keys for the personal photo and both ID
 * card sides. sex is a String here, as in LoginResDto. Nothing is validated, so unset fields stay
 * null.
 */
package cn.belnono.jupiter.dto;

/**
 * 修改个人资料请求
 */
public class PersonalDataReqDto {
    private String token;
    private String name;
    private String sex;
    private String skill;
    /**
     * The three picture fields are keys, unlike LoginResDto, which returns the same pictures as
     * URLs.
     */
    private String myKey;
    private String idcardPositiveKey;
    private String idcardOppositeKey;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getMyKey() {
        return myKey;
    }

    public void setMyKey(String myKey) {
        this.myKey = myKey;
    }

    public String getIdcardPositiveKey() {
        return idcardPositiveKey;
    }

    public void setIdcardPositiveKey(String idcardPositiveKey) {
        this.idcardPositiveKey = idcardPositiveKey;
    }

    public String getIdcardOppositeKey() {
        return idcardOppositeKey;
    }

    public void setIdcardOppositeKey(String idcardOppositeKey) {
        this.idcardOppositeKey = idcardOppositeKey;
    }
}
