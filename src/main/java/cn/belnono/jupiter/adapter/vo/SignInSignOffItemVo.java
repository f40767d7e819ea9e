/*
 * Row model for a list that mixes two row kinds, with type choosing which fields matter: header
 * rows use date, record rows use the volunteer and time fields. Nothing enforces this, so the
 * unused fields of a row keep their defaults: null for strings, 0 for ints, and null for the boxed
 * extra time.
 */
package cn.belnono.jupiter.adapter.vo;

/**
 * 签到签退记录条目VO：type 0 为日期标题行，1 为志愿者记录行
 */
public class SignInSignOffItemVo {

	private int type;
	// 日期（标题行）
	private String date;
	// 0 为男
	private int sexy;
	private String name;
	// 签到记录id
	private long signId;
	/**
	 * Sign-in and sign-off times are kept as text as received.
	 */
	private String signInTime;
	private String signOffTime;
	// 公益时长（分钟）
	private int charityTime;
	// 额外公益时长（分钟）
	private Integer extraCharityTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getSexy() {
		return sexy;
	}

	public void setSexy(int sexy) {
		this.sexy = sexy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSignId() {
		return signId;
	}

	public void setSignId(long signId) {
		this.signId = signId;
	}

	public String getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(String signInTime) {
		this.signInTime = signInTime;
	}

	public String getSignOffTime() {
		return signOffTime;
	}

	public void setSignOffTime(String signOffTime) {
		this.signOffTime = signOffTime;
	}

	public int getCharityTime() {
		return charityTime;
	}

	public void setCharityTime(int charityTime) {
		this.charityTime = charityTime;
	}

	public Integer getExtraCharityTime() {
		return extraCharityTime;
	}

	public void setExtraCharityTime(Integer extraCharityTime) {
		this.extraCharityTime = extraCharityTime;
	}
}
