package com.miteTo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MiteToTest {
    private MiteTo miteTo;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        miteTo = new MiteTo(activity);
        miteTo.MiteTo_Init("Your coins are back", 4, 10, 50, 25);
    }

    @Test
    public void claimWithDialogShowsTheAmountOnce() {
        assertEquals(25, miteTo.MiteTo_GetRewardAmountAndShow("Reward", "Won #1 coins"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Won 25 coins", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, miteTo.MiteTo_GetRewardAmountAndShow("Reward", "Won #1 coins"));
    }

    @Test
    public void claimWithoutDialogGivesTheRewardOnce() {
        assertEquals(25, miteTo.MiteTo_GetRewardAmount());
        assertEquals(0, miteTo.MiteTo_GetRewardAmount());
    }
}
