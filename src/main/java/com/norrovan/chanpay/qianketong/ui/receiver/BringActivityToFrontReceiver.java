/*
 * Brings the app back to the foreground when its broadcast arrives. If the app's activity tracker
 * reports live activities, the receiver looks for a running task whose top activity belongs to
 * this package, moves that task to the front and broadcasts a data-refresh action. If no
 * activities are tracked, or no matching task is found, it launches the welcome screen in a new
 * task that is kept out of the recents list.
 */
package com.norrovan.chanpay.qianketong.ui.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.ui.activity.WelcomeActivity;

import java.util.List;

public class BringActivityToFrontReceiver extends BroadcastReceiver { 
    public BringActivityToFrontReceiver() { 
        super(); 
    } 
 
	@Override
	public void onReceive(Context context, Intent intent) {
		 try{		
		 // The activity count decides whether an existing task is worth searching for; with zero,
		 // the welcome screen starts right away.
		 if(AppManager.getInstance().getActivityCount()>0){
		 ActivityManager activtyManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE); 
		 // Only the first 100 tasks are examined; a match beyond that falls through to launching
		 // the welcome screen.
		 List<RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(100); 
		 for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
				ComponentName activityName = runningTaskInfo.topActivity;
				if (activityName.getPackageName().equals(
						context.getPackageName())) {
					// 找到其task并激活
					activtyManager.moveTaskToFront(runningTaskInfo.id, 0);
					// The refresh broadcast is sent only when an existing task is reused, and the
					// method returns so the welcome screen is not started as well.
					context.sendBroadcast(new Intent("DATA_REFRESH"));
					return;
				}
			}
		 // Reached when the app has tracked activities but none of the scanned tasks has one of
		 // them on top.
		 Intent tasktwo = new Intent(); 
         tasktwo.setClass(context, WelcomeActivity.class); 
         tasktwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
         context.startActivity(tasktwo);
		 }else{
	         Intent tasktwo = new Intent(); 
	         tasktwo.setClass(context, WelcomeActivity.class); 
	         tasktwo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	         context.startActivity(tasktwo); 
		 }
		 }catch(Exception e){
			 // Any failure, such as a missing system service or a refused launch, is printed and
			 // otherwise ignored, so the broadcast never crashes the app.
			 e.printStackTrace();
		 } 
	}
}
