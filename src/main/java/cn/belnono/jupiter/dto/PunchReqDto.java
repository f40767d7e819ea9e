/*
 * Request for a punch action naming an activity and a volunteer, plus endue and tag values.
 */
package cn.belnono.jupiter.dto;

public class PunchReqDto {
	private String actId;
	private String volId;
	private String endue;
	private String tag;
	/**
	 * Starts as "1" unless the caller overrides it, while the other fields stay null until set.
	 */
	private String type = "1";
	public String getActId() {
		return actId;
	}
	public void setActId(String actId) {
		this.actId = actId;
	}
	public String getVolId() {
		return volId;
	}
	public void setVolId(String volId) {
		this.volId = volId;
	}
	public String getEndue() {
		return endue;
	}
	public void setEndue(String endue) {
		this.endue = endue;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
