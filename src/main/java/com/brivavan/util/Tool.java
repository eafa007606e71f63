/*
 * Formats a millisecond span as H:MM:SS, so 3723000 becomes 1:02:03; negative spans give 0:00:00
 * and isNoDay wraps hours at 24.
 */
package com.brivavan.util;

public class Tool {
	public static String mmToTimeHHMMSS(long mm,boolean isNoDay) {
		if (mm < 0)
			return "0:00:00";
		long time_hour = mm / 3600000;
		long time_min = (mm / 60000 + 60) % 60;
		long time_second = (mm / 1000 + 60) % 60;
		if(isNoDay){
			time_hour = time_hour%24;
		}
		return time_hour + ":" + (time_min < 10 ? "0" : "") + time_min + ":" + (time_second < 10 ? "0" : "") + time_second;
	}
}
