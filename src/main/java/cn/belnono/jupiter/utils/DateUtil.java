/*
 * Turns a count of minutes into a Chinese hours-and-minutes label, empty for null or zero.
 */
package cn.belnono.jupiter.utils;

public class DateUtil {
	
	/**
	 * 将分钟数格式化为“x小时y分钟”的形式
	 */
	public static String formatTime(Integer serviceTime) {
		String temp = null;
		if (serviceTime == null)
		{
			temp = "";
		}
		else if(serviceTime==0)
		{
			temp = "";
		}
		else if(serviceTime%60 == 0){
			
			temp = serviceTime/60+"小时";
			
		}else if(serviceTime%60 == 30) {
			
			// Half hours print as a decimal, so 90 gives 1.5小时 and 30 gives 0.5小时 before the
			// under-an-hour branch is reached.
			temp = serviceTime/60+".5小时";
			
		}else if((double)serviceTime/60>1.0) {
			
			temp = serviceTime/60+"小时" +serviceTime%60+"分钟";
			
		}else if((double)serviceTime/60<1.0) {
			
			temp = serviceTime+"分钟";
			
		}
		
		return temp;
	}
	
}
