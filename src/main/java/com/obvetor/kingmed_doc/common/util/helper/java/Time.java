/*
 * Formats a post time, given in epoch seconds, relative to the current time.
 */
package com.obvetor.kingmed_doc.common.util.helper.java;

public class Time {

	/** 时间转化 */
	public static String Releasetime(long date) {
		long t = Utils.getCurrentTime().getTimeInMillis() / 1000;
		String timeShow = null;
		long v = t - date;
		if (v < 0){
			// 时间晚于当前时间，直接显示月日时间点
			timeShow = Utils.getFormatedTime("MM月dd日  kk:mm", date * 1000);
		}else if(v<86400){
			//24小时内：同一天只显示时间点
			String yestady = Utils.getFormatedTime("MM-dd", date * 1000);
			String today = Utils.getFormatedTime("MM-dd", t * 1000);
			// Example: date 23:00 yesterday, now 01:00, v = 7200 < 86400 but the MM-dd strings
			// differ, so the month-day form shows; same-day dates show only kk:mm.
			if(yestady.equals(today)){
				timeShow = Utils.getFormatedTime("kk:mm", date * 1000);
			}else{
				timeShow = Utils.getFormatedTime("MM月dd日  kk:mm", date * 1000);
			}
		}else {
			//时间差大于一天显示月日时间点
			timeShow = Utils.getFormatedTime("MM月dd日  kk:mm", date * 1000);
		}
		return timeShow;
	}

}
