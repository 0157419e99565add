/*
 * Keeps its state in the default shared preferences, under the same NR_ keys that MiteToTest's
 * claims read back. If the bounds were never stored, both default to 0 and the reward becomes 0.
 * Each run posts a notification with the same id, so it replaces the one before it.
 */
package com.miteTo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Random;

/**
 * Runs when the alarm set by MiteTo_Init is due: a random amount from the minimum to the maximum
 * reward becomes the current reward, and a notification shows the stored message.
 */
public class MiteToReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive (Context context, Intent intent)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int minReward = preferences.getInt ("NR_minimunReward", 0);
		int maxReward = preferences.getInt ("NR_maximunReward", 0);
		
		SharedPreferences.Editor editor = preferences.edit();
		// Example: min 10 and max 50 give nextInt(41), which is 0 to 40, so the reward is 10 to 50
		// inclusive. The maximum must not be below the minimum, or the bound is zero or less and
		// nextInt throws.
		editor.putInt ("NR_currentReward", minReward + new Random().nextInt (maxReward - minReward + 1));
		editor.putLong ("NR_lastRewardTime", Calendar.getInstance().getTimeInMillis());
		// commit writes the values before it returns, so they are stored before onReceive ends.
		editor.commit();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder (context)
			.setSmallIcon (context.getApplicationInfo().icon)
			.setContentTitle (context.getApplicationInfo().loadLabel (context.getPackageManager()))
			.setContentText (preferences.getString ("NR_message", ""))
			.setAutoCancel (true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// From API 26 on, a notification needs a channel. Creating a channel that already
			// exists with the same values changes nothing, so doing it on every run is harmless.
			notificationManager.createNotificationChannel (new NotificationChannel ("MiteTo", "Rewards", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId ("MiteTo");
		}
		// The fixed id 1 makes each new reward notification replace the earlier one.
		notificationManager.notify (1, builder.build());
	}
}
