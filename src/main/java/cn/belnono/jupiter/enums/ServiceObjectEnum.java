/*
 * Lists sixteen categories as id strings "1" to "16" with display labels; ids are compared as
 * text, so "01" matches nothing.
 */
package cn.belnono.jupiter.enums;

public enum ServiceObjectEnum {

	OBJECT_1("1", "老人服务"),
	OBJECT_2("2", "儿童服务"),
	OBJECT_3("3", "残障人士服务"),
	OBJECT_4("4", "特殊人士服务"),
	OBJECT_5("5", "环保服务"),
	OBJECT_6("6", "贫困家庭探访服务"),
	OBJECT_7("7", "社区服务"),
	OBJECT_8("8", "援助灾区服务"),
	OBJECT_9("9", "流浪人群关怀服务"),
	OBJECT_10("10", "心理咨询服务"),
	OBJECT_11("11", "支教服务"),
	OBJECT_12("12", "外来子弟工教育服务"),
	OBJECT_13("13", "卫生服务"),
	OBJECT_14("14", "再就业服务"),
	OBJECT_15("15", "动物救助服务"),
	OBJECT_16("16", "医护人员上门服务");
	
	
	private String id;
	private String name;
	private ServiceObjectEnum(String id, String name) {
		this.id = id;
		this.name = name;
	}
	public String getId() {
		return id;
	}
	/**
	 * Setters change the shared constant for every user of the enum in the process.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
