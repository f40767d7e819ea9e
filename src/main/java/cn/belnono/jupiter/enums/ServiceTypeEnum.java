/*
 * Lists twelve types, each an id string "1" to "12" with a display label; there is no lookup
 * method, so callers scan values() and compare getId().
 */
package cn.belnono.jupiter.enums;

public enum ServiceTypeEnum {

	TYPE_1("1", "扶贫济困"),
	TYPE_2("2", "扶弱助残"),
	TYPE_3("3", "帮老助幼"),
	TYPE_4("4", "支教助学"),
	TYPE_5("5", "抢险救灾"),
	TYPE_6("6", "环境保护"),
	TYPE_7("7", "科技传播"),
	TYPE_8("8", "医疗卫生"),
	TYPE_9("9", "治安防范"),
	TYPE_10("10", "社区服务"),
	TYPE_11("11", "公益活动"),
	
	TYPE_12("12", "其他");
	
	private String id;
	private String name;
	private ServiceTypeEnum(String id, String name) {
		this.id = id;
		this.name = name;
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
}
