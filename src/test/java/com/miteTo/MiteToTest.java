/*
 * Checks MiteTo's reward cycle on a Robolectric activity. setUp stores the message, a 4-hour
 * interval, bounds of 10 to 50 and a first reward of 25. Each claim pays the current reward once
 * and 0 after that. Firing the scheduled alarm picks a new reward and posts a notification with
 * the stored message.
 */
package com.miteTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MiteToTest {
    private Activity activity;
    private MiteTo miteTo;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        miteTo = new MiteTo(activity);
        miteTo.MiteTo_Init("Your coins are back", 4, 10, 50, 25);
    }

    @Test
    public void claimWithDialogShowsTheAmountOnce() {
        // The amount comes back at once, but the dialog only exists after the looper is idled.
        assertEquals(25, miteTo.MiteTo_GetRewardAmountAndShow("Reward", "Won #1 coins"));
        shadowOf(Looper.getMainLooper()).idle();
        // #1 in the text is replaced by the amount that was claimed.
        assertEquals("Won 25 coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, miteTo.MiteTo_GetRewardAmountAndShow("Reward", "Won #1 coins"));
    }

    @Test
    public void claimWithoutDialogGivesTheRewardOnce() {
        assertEquals(25, miteTo.MiteTo_GetRewardAmount());
        assertEquals(0, miteTo.MiteTo_GetRewardAmount());
    }

    @Test
    public void rewardComesBackAtTheStoredIntervalBetweenMinAndMax() {
        // A second init must replace the alarm rather than add one, and the first reward must
        // still be 25.
        miteTo.MiteTo_Init("Your coins are back", 4, 10, 50, 25);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long lastRewardTime = PreferenceManager.getDefaultSharedPreferences(activity).getLong("NR_lastRewardTime", 0);
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // The alarm is due one interval after the stored NR_lastRewardTime; for example, a time of
        // T gives T plus 4 hours.
        assertEquals(lastRewardTime + alarm.getIntervalMs(), alarm.getTriggerAtMs());
        assertEquals(25, miteTo.MiteTo_GetRewardAmount());

        // Firing the alarm posts the notification and stores a new reward.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Your coins are back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int reward = miteTo.MiteTo_GetRewardAmount();
        // The new reward is random, so only its 10 to 50 range is checked.
        assertTrue(reward >= 10 && reward <= 50);
        assertEquals(0, miteTo.MiteTo_GetRewardAmount());
    }
}
