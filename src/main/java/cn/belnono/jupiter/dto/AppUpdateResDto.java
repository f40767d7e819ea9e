/*
 * Latest-release info from the server: a numeric version code, a display name, a description and a
 * download URL. appVersionCode is a boxed Integer, so a caller comparing it with the installed
 * version must handle null before unboxing.
 */
package cn.belnono.jupiter.dto;

/**
 * 最新版本信息
 */
public class AppUpdateResDto {
    private Integer appVersionCode;
    private String appVersionName;
    private String updateDesc;
    private String downloadUrl;

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
