/*
 * Requests a change to the extra charity time of one sign-up, identified by signId, with
 * extraTime, type and tag passed as plain strings.
 */
package cn.belnono.jupiter.dto;

/**
 * 修改额外公益时间请求
 */
public class ReviseCharityTimeReqDto {
    private String signId;
    /**
     * The extra time is held as text; no unit or numeric check applies here.
     */
    private String extraTime;
    private String type;
    private String tag;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getExtraTime() {
        return extraTime;
    }

    public void setExtraTime(String extraTime) {
        this.extraTime = extraTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
