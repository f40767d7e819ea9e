/*
 * Each constant carries a fixed string id read through getId, and there is no reverse lookup from
 * an id back to its constant.
 */
package cn.belnono.jupiter.enums;

/**
 * 活动频率：id 即发布活动时提交的 actFrequency
 */
public enum ActivityFrequencyEnum {

	ONCE("0"),      // 单次
	CONTINUE("1");  // 持续

	private String id;

	private ActivityFrequencyEnum(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
