/*
 * Pairs three labels with int codes 0 to 2; getNameByValue scans values() and returns the matching
 * label, so 1 yields ORG's.
 */
package cn.belnono.jupiter.enums;

public enum ExcellentStatusEnum {
	
	VOL("优秀个人", 0),
	ORG("优秀团队", 1),
	ACT("优秀项目", 2);
	
	private String name;
	private int value;
	
 /**
  * Codes outside 0 to 2 return an empty string, not null.
  */
 public static String getNameByValue(int value){
  ExcellentStatusEnum[] en = ExcellentStatusEnum.values();
  for (int i = 0; i < en.length; i++) {
   if(en[i].getValue() == value){
    return en[i].getName();
   }
  }
  return "";
 }
	
	private ExcellentStatusEnum(String name, int value) {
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
