/*
 * Holds the profile values returned after a personal data change: name, sex, skill text and three
 * image URLs, all kept as plain strings. It has no logic. Every field starts null, and each setter
 * replaces its value without checks, so readers must handle missing values themselves.
 */
package cn.belnono.jupiter.dto;

/**
 * 修改个人资料结果
 */
public class PersonalDataResDto {
    private String name;
    private String sex;
    private String skill;
    private String myPhotoUrl;
    /**
     * There are two separate URLs, one for each side of the ID card image, and both are stored
     * exactly as given, like the photo URL.
     */
    private String idcardPositiveUrl;
    private String idcardOppositeUrl;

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
