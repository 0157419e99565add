/*
 * Plays the game's side, calling every public method once in a game's order and printing results
 * instead of asserting; it fails only if a call throws. Because run idles the main looper after
 * each call, any queued answer prints under the heading of the step that caused it. The MiteTo
 * part sets up the reward and claims it with and without a dialog. It then fires the scheduled
 * alarm, prints the notification it posts, and claims once more.
 */
package com.galvenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.galvenor.ads.networks.types.Placements;
import com.miteTo.MiteTo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example: plays the game's part on a Robolectric device and prints the log. "I/Unity"
 * lines are what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static void run(String step, Runnable call) {
        System.out.println("== game: " + step);
        call.run();
        // Idling here keeps each step's answers under that step's heading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() {
        // Sends Robolectric's log to standard output, so the Unity answers print beside the steps.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BxAds ads = new BxAds(activity, "sample");
        MiteTo miteTo = new MiteTo(activity);

        // This is ccpa false and gdpr true, the reverse of the case in BxAdsTest.
        run("initialize ads", () -> ads.initialize(false, true, new UnityMessages("AdsManager", "OnAdsReady")));
        System.out.println("isInitialized: " + ads.isInitialized() + ", canRequestAds: " + ads.canRequestAds());
        run("show banner", ads::showBanner);
        run("hide banner", ads::hideBanner);
        System.out.println("interstitial available: " + ads.available(Placements.Interstitial));
        run("show interstitial", () -> ads.showInterstitial(new UnityMessages("AdsManager", "OnInterstitialClosed")));
        run("show rewarded", () -> ads.showRewarded(new UnityMessages("AdsManager", "OnRewardedClosed")));
        run("show rewarded interstitial", () -> ads.showRewardedInterstitial(new UnityMessages("AdsManager", "OnRewardedInterstitialClosed")));
        run("reset consent", ads::resetConsent);
        System.out.println("canRequestAds: " + ads.canRequestAds());

        // Same arguments as MiteToTest: the message, a 4-hour interval, a reward from 10 to 50 and
        // a first reward of 25.
        run("MiteTo init", () -> miteTo.MiteTo_Init("Your free coins are back!", 4, 10, 50, 25));
        // The #1 in the dialog text is replaced by the claimed amount, 25 here.
        run("claim reward with dialog", () -> System.out.println("reward: " + miteTo.MiteTo_GetRewardAmountAndShow("Free coins", "You won #1 coins")));
        System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The reward was already claimed, so this prints 0.
        run("claim reward without dialog", () -> System.out.println("reward: " + miteTo.MiteTo_GetRewardAmount()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Firing the alarm picks a new reward from 10 to 50 and posts the notification, so the
        // last claim prints a non-zero amount.
        run("(device) the reward alarm is due", () -> alarms.fireAlarm(alarms.peekNextScheduledAlarm()));
        for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        run("claim reward without dialog", () -> System.out.println("reward: " + miteTo.MiteTo_GetRewardAmount()));
    }
}
