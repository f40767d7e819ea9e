/*
 * Holds a person's profile data: name, sex code, skill, and three photos (own photo, front side,
 * other side), each kept as an id, a url and a path. The constructor sets every field to an empty
 * string except the sex code, so getters return non-null values until a setter is passed null.
 */
package cn.belnono.jupiter.adapter.vo;

public class PersonalDataVo {
	
	// 姓名
	private String name;
	// 性别
	private String isMan;    // "0" 为男
	// 技能
	private String skill;

	// 本人照片 - id
	private String myphotoId;
	// 本人照片 - url
	private String myphotoUrl;
	/**图标路径*/
	private String myPhotoPath;
	
	// 正面 - id
	private String positiveId;
	// 正面 - url
	private String positiveUrl;
	/**图标路径*/
	private String positivePath;
	
	// 反面 - id
	private String otherSideId;
	// 反面 - url
	private String otherSideUrl;
	/**图标路径*/
	private String otherSidePath;
	
	
	/**
	 * The default sex code is "0", which getIsMan reads as true.
	 */
	public PersonalDataVo(){
		this.name = "";
		this.isMan = "0";
		this.skill = "";
		
		this.myphotoId = "";
		this.myphotoUrl = "";
		
		this.myPhotoPath = "";
		this.positivePath = "";
		this.otherSidePath = "";
		
		this.positiveId = "";
		this.positiveUrl = "";
		
		this.otherSideId = "";
		this.otherSideUrl = "";
	}

	public String getMyPhotoPath() {
		return myPhotoPath;
	}

	public void setMyPhotoPath(String myPhotoPath) {
		this.myPhotoPath = myPhotoPath;
	}

	public String getPositivePath() {
		return positivePath;
	}

	public void setPositivePath(String positivePath) {
		this.positivePath = positivePath;
	}

	public String getOtherSidePath() {
		return otherSidePath;
	}

	public void setOtherSidePath(String otherSidePath) {
		this.otherSidePath = otherSidePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only the exact string "0" gives true; "1", "" or any other value gives false. A null passed
	 * to setIsMan makes this call throw NullPointerException.
	 */
	public Boolean getIsMan() {
		return isMan.equals("0")?true:false;
	}
	
	/**
	 * Returns the raw code, for callers that need to send it back unchanged.
	 */
	public String getIsManString() {
		return isMan;
	}

	/**
	 * Accepts any string; only "0" counts as male in getIsMan.
	 */
	public void setIsMan(String isMan) {
		this.isMan = isMan;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getMyphotoId() {
		return myphotoId;
	}

	public void setMyphotoId(String myphotoId) {
		this.myphotoId = myphotoId;
	}

	public String getMyphotoUrl() {
		return myphotoUrl;
	}

	public void setMyphotoUrl(String myphotoUrl) {
		this.myphotoUrl = myphotoUrl;
	}

	public String getPositiveId() {
		return positiveId;
	}

	public void setPositiveId(String positiveId) {
		this.positiveId = positiveId;
	}

	public String getPositiveUrl() {
		return positiveUrl;
	}

	public void setPositiveUrl(String positiveUrl) {
		this.positiveUrl = positiveUrl;
	}

	public String getOtherSideId() {
		return otherSideId;
	}

	public void setOtherSideId(String otherSideId) {
		this.otherSideId = otherSideId;
	}

	public String getOtherSideUrl() {
		return otherSideUrl;
	}

	public void setOtherSideUrl(String otherSideUrl) {
		this.otherSideUrl = otherSideUrl;
	}
	
	
	
	
}
