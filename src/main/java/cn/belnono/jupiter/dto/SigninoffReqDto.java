/*
 * Request for a sign-in or sign-out call, naming the activity, the volunteer number and the token
 * sent with it. All three fields start null.
 */
package cn.belnono.jupiter.dto;

public class SigninoffReqDto {
	private String activityId;
	//志愿者编号
	private String volNumber;
	//令牌
	private String token;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getVolNumber() {
		return volNumber;
	}
	public void setVolNumber(String volNumber) {
		this.volNumber = volNumber;
	}
}
