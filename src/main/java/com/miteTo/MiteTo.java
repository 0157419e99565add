/*
 * Keeps a repeating reward scheme in the default shared preferences and schedules a repeating
 * wake-up alarm that broadcasts to MiteToReceiver. Init stores the reward settings and message,
 * and seeds the current reward and last reward time only on its first call. Both getters read the
 * pending reward and reset it to 0 when it is positive, so each reward is claimed once; one of
 * them also shows a dialog. Every method uses the Activity stored in the static field, so the
 * constructor must run first.
 */
package com.miteTo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class MiteTo
{
	/**
	 * Static, so every instance shares the Activity passed to the latest constructor call.
	 */
	static Activity _mainActivity;
	
	public MiteTo (Activity mainActivity)
	{
		_mainActivity = mainActivity; 
	}	
	
	public void MiteTo_Init (final String message, int repeatHours, int minReward, int maxReward, int initialReward)
	{	
		// NR_firstTime stays 0 until the first init commits 1.
		int isFirstTime = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt ("NR_firstTime", 0);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();		
		int firstTimeRepeatHours = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt ("NR_repeatHours", 0);	
		
		// The stored repeat interval is written only while it is still 0, so later calls with a
		// different repeatHours leave the first value in place.
		if (firstTimeRepeatHours == 0 )
			editor.putInt ("NR_repeatHours", repeatHours);
		
		editor.putInt ("NR_minimunReward", minReward);
		editor.putInt ("NR_maximunReward", maxReward);
		editor.putInt ("NR_initialReward", initialReward);
		
		// The reward and last reward time are seeded only on the first run, so a second init does
		// not refill an already claimed reward.
		if (isFirstTime == 0)
		{			
			editor.putInt ("NR_currentReward", initialReward);
			editor.putInt ("NR_firstTime", 1);
			editor.putLong ("NR_lastRewardTime", Calendar.getInstance().getTimeInMillis());
		}		
		
		editor.putString ("NR_message", message);
		editor.commit();
		
		// The reward comes back every stored interval from the last reward time (MiteToReceiver).
		// The same PendingIntent replaces the alarm of an earlier init.
		long interval = AlarmManager.INTERVAL_HOUR * PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt ("NR_repeatHours", 0);
		long lastRewardTime = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getLong ("NR_lastRewardTime", 0);
		PendingIntent pendingIntent = PendingIntent.getBroadcast (_mainActivity, 0, new Intent (_mainActivity, MiteToReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) _mainActivity.getSystemService (Context.ALARM_SERVICE);
		alarmManager.setRepeating (AlarmManager.RTC_WAKEUP, lastRewardTime + interval, interval, pendingIntent);
	}
	
	public int MiteTo_GetRewardAmountAndShow (final String title, final String message)
	{
		final int reward = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt ("NR_currentReward", 0);			
		
		if ( reward > 0 )
		{
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();
			// The reward is cleared and committed before the dialog is queued, so a repeated call
			// returns 0.
			editor.putInt ("NR_currentReward", 0);
			editor.commit();			
						
			_mainActivity.runOnUiThread(new Runnable() 
			{
			     public void run() 
			     {
				      // With reward 50, "You won #1 coins" becomes "You won 50 coins"; this runs
				      // later on the UI thread, after the method has returned.
				      final String formattedMessage = message.replace ("#1", Integer.toString(reward));
				      
					  AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
					  builder.setTitle (title);
					  builder.setMessage(formattedMessage);
					  builder.setPositiveButton ("OK Thanks", null);
					  AlertDialog alertDialog = builder.create();					
				      alertDialog.show();
			     }
			});		
		}
			
		return reward;
	}
	
	/**
	 * Claims and resets the reward like the showing variant, but shows no dialog and returns 0
	 * when nothing is pending.
	 */
	public int MiteTo_GetRewardAmount()
	{
		final int reward = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt ("NR_currentReward", 0);

		if ( reward > 0 )
		{
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(_mainActivity).edit();		
			editor.putInt ("NR_currentReward", 0);		
			editor.commit();				
		}
		
		return reward;
	}
	
}
