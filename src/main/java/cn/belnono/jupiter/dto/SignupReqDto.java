/*
 * Request for signing up to an activity: the activity id, a signUp value, a type that defaults to
 * "1" and a tag that defaults to an empty string.
 */
package cn.belnono.jupiter.dto;

public class SignupReqDto {
	private String actId;
	private String signUp;
	private String type = "1";
	private String tag = "";
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setSignUp(String signUp) {
		this.signUp = signUp;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getActId() {
		return actId;
	}
	public void setActId(String actId) {
		this.actId = actId;
	}
}
