/*
 * Drives the GDPR manager from DBTClient against the stubbed consent SDK under Robolectric,
 * choosing the EEA answer through the default locale and clicking the dialog's buttons. Each test
 * collects the codes that reach the delegate and compares them with GDPRDelegate's codes: 0
 * failure, 1 no form needed, 2 personalized, 3 non-personalized. The main looper is idled so that
 * the stub's posted consent-info reply runs before the dialog is looked up.
 */
package com.google.ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.GDPRDelegate;
import com.weltaria.common.managers.GDPRManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GDPRManagerImpTest {

    private final GDPRManager manager = DBTClient.getManager(GDPRManager.class);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> codes = new ArrayList<>();
    private final GDPRDelegate delegate = (code, message) -> codes.add(code);

    /**
     * Runs a launch, idles until the reply arrives and the dialog shows, then clicks a button. It
     * checks that the dialog flag is up while the form is open and down once it closes.
     */
    private void launchAndClick(int button) {
        manager.showGDPRInLuncher(activity, delegate);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(manager.isShowGDPRDialog());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isShowGDPRDialog());
    }

    @Test
    public void eeaUserChoosesPersonalizedThenNextLaunchNeedsNoRequest() {
        // The stub counts DE as an EEA country, so the form appears, and the positive button
        // yields 2.
        Locale.setDefault(Locale.GERMANY);
        launchAndClick(DialogInterface.BUTTON_POSITIVE);
        assertTrue(manager.locationInEeaOrUnknown());
        // After a choice, a second launch is expected to answer 1 at once without idling, which
        // gives the codes [2, 1].
        manager.showGDPRInLuncher(activity, delegate);
        assertEquals(Arrays.asList(2, 1), codes);
    }

    @Test
    public void nonPersonalizedAndNonEeaAnswers() {
        // US is not in the stub's EEA list, so the answer is 1 and no dialog appears.
        Locale.setDefault(Locale.US);
        manager.showGDPRInLuncher(activity, delegate);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.locationInEeaOrUnknown());

        // This locale has an empty country, which the stub counts as unknown and therefore as
        // needing the form. The negative button then yields 3.
        Locale.setDefault(new Locale("fr", ""));
        launchAndClick(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(manager.locationInEeaOrUnknown());
        assertEquals(Arrays.asList(1, 3), codes);
    }

    @Test
    public void failuresGiveZero() {
        Locale.setDefault(Locale.GERMANY);
        // A null activity is expected to fail with 0.
        manager.showGDPRInLuncher(null, delegate);

        manager.showGDPRInLuncher(activity, delegate);
        // The activity finishes before the reply is processed, so the stub form sees isFinishing
        // and reports an error, giving the second 0.
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline, and the expected third code is 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.showGDPRInLuncher(activity, delegate);
        assertEquals(Arrays.asList(0, 0, 0), codes);
        assertFalse(manager.isShowGDPRDialog());
    }

    @Test
    public void dismissedFormGivesZero() {
        Locale.setDefault(Locale.GERMANY);
        manager.showGDPRInLuncher(activity, delegate);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog without a choice reports UNKNOWN, whose ordinal is 0.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isShowGDPRDialog());
        assertEquals(Arrays.asList(0), codes);
    }

    @Test
    public void inAppFormOpensAgain() {
        Locale.setDefault(Locale.GERMANY);
        launchAndClick(DialogInterface.BUTTON_POSITIVE);
        // The in-app form opens without idling. Because the delegate is null, the negative click
        // adds no code, and only the 2 from the launch stays.
        manager.showGDPRInApp(activity, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(manager.isShowGDPRDialog());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isShowGDPRDialog());
        assertEquals(Arrays.asList(2), codes);
    }
}
