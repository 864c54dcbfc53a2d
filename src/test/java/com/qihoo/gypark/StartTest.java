/*
 * Checks the welcome screen's start flow. On a first run a policy dialog appears after one second;
 * accepting stores the first_install flag and opens Home, declining finishes the screen. A stored
 * flag goes straight to Home, and a screen destroyed within that second starts nothing. Time is
 * driven with the main looper's clock, not real waits.
 */
package com.qihoo.gypark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.qihoo.gypark.keyboard.LoginPrefs;
import com.qihoo.gypark.usermanager.LoginActivity;

import app.park.CachedValues;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {
    /**
     * Set by policyAfterOneSecond so the decline test can check that the same screen finished.
     */
    private WelcomePageActivity welcome;

    private Dialog policyAfterOneSecond() {
        welcome = start(WelcomePageActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // Advances the main looper's clock by one second, so the delayed dialog is posted without
        // a real wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstRunAcceptOpensHomeAndEntriesAskForLogin() {
        policyAfterOneSecond().findViewById(R.id.done_exit_tv).performClick();
        // Accepting writes the flag into the login preferences, which is what skips the dialog on
        // later starts.
        assertEquals("installed", LoginPrefs.getPrefs(RuntimeEnvironment.getApplication()).getString("first_install", ""));
        HomeActivity home = next(HomeActivity.class);
        home.jumpParkingPay(null);
        next(LoginActivity.class);
        home.jumpCoupon(null);
        next(LoginActivity.class);
    }

    @Test
    public void declineFinishesTheApp() {
        policyAfterOneSecond().findViewById(R.id.cancel_exit_tv).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void storedFlagGoesStraightHome() {
        // commit() writes synchronously, so the flag is stored before onCreate runs below.
        LoginPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("first_install", "installed").commit();
        // Clearing the cached value and running onCreate again makes the app take the flag from
        // the preferences, not from a value an earlier test left cached.
        CachedValues.cachedFirstInstall = "";
        RuntimeEnvironment.getApplication().onCreate();
        start(WelcomePageActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        next(HomeActivity.class);
    }

    @Test
    public void leavingWithinTheFirstSecondOpensNothing() {
        // Set in the cache directly, so the screen takes the no-dialog path.
        CachedValues.cachedFirstInstall = "installed";
        Robolectric.buildActivity(WelcomePageActivity.class).setup().pause().stop().destroy();
        // The screen was destroyed before its one-second delay ended, so moving the looper past it
        // must start no activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
