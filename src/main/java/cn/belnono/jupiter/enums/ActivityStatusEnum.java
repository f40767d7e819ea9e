/*
 * Pairs each status code with a display label; getNameByValue parses a string code and scans
 * values(), so "3" yields STOP's label.
 */
package cn.belnono.jupiter.enums;

public enum ActivityStatusEnum { // 0未开始 1进行中 2已结束 3已终止
	
	NO_START("未开始", 0),
	IN("进行中", 1),
	/**
	 * Declaration order is not value order (STOP is 3, END is 2), so rely on getValue, never
	 * ordinal().
	 */
	STOP("已终止", 3),
	END("已结束", 2);
	private String name;
	private int value;
	
	/**
	 * Null or unmatched input returns "", while non-numeric text throws NumberFormatException from
	 * Integer.valueOf.
	 */
	public static String getNameByValue(String value){
		 ActivityStatusEnum[] en = ActivityStatusEnum.values();
	  if(value == null){
	   return "";
	  }
	  for (int i = 0; i < en.length; i++) {
	   if(en[i].getValue() == Integer.valueOf(value)){
	    return en[i].getName();
	   }
	  }
	  return "";
 }
	
	private ActivityStatusEnum(String name, int value) {
		this.name = name;
		this.value = value;
	}
	public String getName() {
		return name;
	}
	public int getValue() {
		return value;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(int value) {
		this.value = value;
	}
}
