/*
 * Gets the system ActivityManager and checks whether a package owns the top activity of the newest
 * task.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 
 * @ClassName: ActivityManagerHelper
 * @Description: ActivityManager helper
 * 
 */
public class ActivityManagerHelper {

	public static ActivityManager getActivityManager(Context context) {
		Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
		// Null when the service is absent or of another type; isRunning then answers false.
		return (obj instanceof ActivityManager) ? (ActivityManager) obj : null;
	}
	/**
	 * 判断指定包名的应用是否正在运行
	 * @param packageName 包名
	 * @param context
	 * @return true - 运行中
	 */
	public static boolean isRunning(String packageName, Context  context){
		boolean isAppRunning = false;  
		ActivityManager am = getActivityManager(context);
		if(am != null){
			// Only the newest task is read, so a package in the background gives false.
			List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1); 
			if (tasksInfo.size() > 0) { 
				if( packageName.equals(tasksInfo.get(0).topActivity.getPackageName())){
					isAppRunning = true;
				}
			}  
		}
		return isAppRunning;
	}
}
