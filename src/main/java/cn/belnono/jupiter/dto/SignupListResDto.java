/*
 * One row of a sign-up list: volunteer id and name, sex, role name and registration time. All are
 * held as strings exactly as set, with no parsing or date formatting.
 */
package cn.belnono.jupiter.dto;

/**
 * 报名列表项
 */
public class SignupListResDto {
    private String volId;
    private String volName;
    /**
     * Spelled sexy, unlike the sex field of PersonalDataResDto, so the two types do not share this
     * field name.
     */
    private String sexy;
    private String roleName;
    private String registerTime;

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

    public String getSexy() {
        return sexy;
    }

    public void setSexy(String sexy) {
        this.sexy = sexy;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
