/*
 * Maps a day id string to a full and a short label; the static lookups scan values() for an exact
 * id match and return "" when none matches.
 */
package cn.belnono.jupiter.enums;

public enum WeekEnum {

	MONDAY("1", "星期一", "一"),
	TUESDAY("2", "星期二", "二"),
	WEDNESDAY("3", "星期三", "三"),
	THURSDAY("4", "星期四", "四"),
	FRIDAY("5", "星期五", "五"),
	SATURDAY("6", "星期六", "六"),
	/**
	 * Sunday's id is "0", not "7", so a lookup with "7" returns "".
	 */
	SUNDAY("0", "星期日", "日");
	
	private String id;
	private String name;
	private String shortName;
	
	/**
	 * id must not be null, because id.equals throws NullPointerException; getShortName has the
	 * same precondition.
	 */
	public static String getName(String id){
		for(WeekEnum e : WeekEnum.values()){
			if(id.equals(e.getId())){
				return e.getName();
			}
		}
		return "";
	}
	
	public static String getShortName(String id){
		for(WeekEnum e : WeekEnum.values()){
			if(id.equals(e.getId())){
				return e.getShortName();
			}
		}
		return "";
	}
	private WeekEnum(String id, String name, String shortName) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
	}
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
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
}
