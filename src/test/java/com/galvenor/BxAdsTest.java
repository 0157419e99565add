/*
 * Drives BxAds through a Robolectric activity. In these tests every SDK and consent answer is
 * posted to the main looper, so nothing finishes until a test idles it. What the game receives is
 * read back from log entries under the Unity tag. The tests rely on the sample key having settings
 * for every placement and the unknown key having none.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvenor.ads.networks.types.Placements;
import com.galvenor.consent.ConsentManager;
import com.galvenor.consent.ILoadFormResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BxAdsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idling lets the consent update, the SDK start and the first loads all finish before the
     * BxAds is returned; the ready answer goes to Ads.OnReady.
     */
    private BxAds start(String game) {
        BxAds ads = new BxAds(activity, game);
        ads.initialize(true, true, new UnityMessages("Ads", "OnReady"));
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    /** What the game received, through UnityPlayer. */
    private static List<String> received() {
        List<String> messages = new ArrayList<>();
        // Only entries tagged Unity count. BxAds's own Logger lines are tagged with its class
        // name, so they are left out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void startAsksConsentThenStartsAdmobAndTellsTheGameOnce() {
        BxAds ads = new BxAds(activity, "sample");
        ads.initialize(true, false, new UnityMessages("Ads", "OnReady"));
        // Still false here, because the consent update is queued and has not run.
        assertFalse(ads.canRequestAds());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ads.canRequestAds());
        assertTrue(ads.isInitialized());
        assertEquals(List.of("Ads.OnReady(null)"), received());
        // ccpa true is expected to store gad_rdp as 1 in the activity's private preferences.
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("gad_rdp", -1));
    }

    @Test
    public void bannerIsPlacedFromSettingsAndShownAndHidden() {
        BxAds ads = start("sample");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's layout is expected to be the last child of the content view, with the
        // banner as its first child.
        LinearLayout layout = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        View banner = layout.getChildAt(0);
        // sample has no top banner setting, so the layout is bottom-centred and the banner starts
        // hidden.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());
        assertEquals(View.GONE, banner.getVisibility());

        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialAnswersTheGameAndThePoolReloadsWhenEmpty() {
        BxAds ads = start("sample");
        assertTrue(ads.available(Placements.Interstitial));

        // Both shows answer at once, with a null payload and without idling; after the second one
        // no interstitial is ready.
        ads.showInterstitial(new UnityMessages("Ads", "OnClosed"));
        ads.showInterstitial(new UnityMessages("Ads", "OnClosed"));
        assertEquals(List.of("Ads.OnReady(null)", "Ads.OnClosed(null)", "Ads.OnClosed(null)"), received());
        assertFalse(ads.available(Placements.Interstitial));

        // Idling runs the queued reloads, which makes the placement available again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.available(Placements.Interstitial));
    }

    @Test
    public void rewardedAnswersTheRewardEarned() {
        BxAds ads = start("sample");
        ads.showRewarded(new UnityMessages("Ads", "OnRewarded"));
        // Entry 0 is the OnReady answer from start; the reward answer carries true.
        assertEquals("Ads.OnRewarded(true)", received().get(1));
    }

    @Test
    public void rewardedInterstitialIsLoadedAndAnswersTheRewardEarned() throws InterruptedException {
        BxAds ads = start("sample");
        assertTrue(ads.available(Placements.RewardedInterstitial));
        // The game calls from its own thread; the ad shows on the UI thread.
        Thread game = new Thread(() -> ads.showRewardedInterstitial(new UnityMessages("Ads", "OnRewarded")));
        game.start();
        game.join();
        // Only OnReady so far, because the show was posted to the main looper and has not run yet.
        assertEquals(1, received().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ads.OnRewarded(true)", received().get(1));
    }

    @Test
    public void resetConsentMakesTheNextStartAskAgain() {
        BxAds ads = start("sample");
        // Resetting takes effect at once. The next start asks again, so the UMP tag ends up with
        // two entries.
        ads.resetConsent();
        assertFalse(ads.canRequestAds());

        assertTrue(start("sample").canRequestAds());
        assertEquals(2, ShadowLog.getLogsForTag("UMP").size());
    }

    @Test
    public void gameWithoutSettingsLoadsNothingAndStaysUninitialized() {
        BxAds ads = start("unknown");
        // Consent is granted, but no placement loads for this key, so the provider never reports
        // ready and OnReady is never sent.
        assertTrue(ads.canRequestAds());
        assertFalse(ads.isInitialized());
        assertFalse(ads.available(Placements.Interstitial));
        assertEquals(List.of(), received());
    }

    @Test
    public void consentFormThatFailsToLoadAnswersOneFailureOnly() {
        List<String> answers = new ArrayList<>();
        // The consent manager is used directly here. For sample the form load is expected to fail
        // once and never also report success.
        new ConsentManager(new BxAds(activity, "sample")).loadForm(new ILoadFormResponse() {
            @Override
            public void onLoadFormSuccess() {
                answers.add("success");
            }

            @Override
            public void onLoadFormFailure(String message) {
                answers.add("failure");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure"), answers);
    }
}
