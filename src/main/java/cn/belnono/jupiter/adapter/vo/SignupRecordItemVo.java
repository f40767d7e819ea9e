/*
 * Model for one row of signup records. It holds the volunteer id and name, a role name, a sex flag
 * and the signup time. getIsTemporary is derived from roleName rather than stored.
 */
package cn.belnono.jupiter.adapter.vo;

/**
 * 报名记录条目VO
 */
public class SignupRecordItemVo {

	// 志愿者id
	private String id;
	private String name;
	// 角色名，非空即为活动临时打卡人
	private String roleName;
	/**
	 * Boxed, so it may be null when the value was never set.
	 */
	private Boolean isMan;
	// 报名时间
	private String data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Boolean getIsMan() {
		return isMan;
	}

	public void setIsMan(Boolean isMan) {
		this.isMan = isMan;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 是否是活动临时打卡人
	 */
	public Boolean getIsTemporary() {
		// null and "" both give false; for example, "a" gives true.
		return roleName != null && roleName.length() > 0;
	}
}
