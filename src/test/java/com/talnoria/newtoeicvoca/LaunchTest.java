/*
 * Drives the app's start path under Robolectric: the expansion-file checker, the consent dialog on
 * the splash screen and the main menu. Each test sets up its own state, such as a delivered,
 * corrupted or absent expansion file, finished days or stored flags, and then checks the type of
 * each activity reached. The checker's status text and its toasts show the outcome of
 * verification. The main looper is idled or moved on by fixed durations so posted and delayed work
 * runs before each assertion.
 */
package com.talnoria.newtoeicvoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talnoria.apkx.APKXCheckerActivity;
import com.talnoria.apkx.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.mp3.Mp3MenuActivity;
import com.talnoria.newtoeicvoca.myword.MyWordActivity;
import com.talnoria.newtoeicvoca.setting.SettingActivity;
import com.talnoria.newtoeicvoca.study.StudyMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import kr.co.fingerpush.android.GCMFingerPushManager;

public class LaunchTest extends AppRun {

    /**
     * Reads the checker screen's status line. The assertions compare it with string resources from
     * the checker's own R, not the app's.
     */
    private static String status(Activity checker) {
        return ((TextView) checker.findViewById(R.id.statusText)).getText().toString();
    }

    @Test
    public void deliveredFileIsVerifiedOnceThenSplashLeadsToMainMenu() throws Exception {
        deliverExpansionFile();
        Activity checker = launch();
        assertTrue(checker instanceof APKXCheckerActivity);
        // Verification does not end during setup, so the looper is pumped until the checker
        // finishes itself; only then is the status final.
        idleUntil(checker::isFinishing);
        assertEquals(app().getString(R.string.text_validation_complete), status(checker));

        Activity splash = follow(checker);
        assertTrue(splash instanceof SplashActivity);
        // The splash shows its consent dialog first, and accepting it lets the splash go on toward
        // the main menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main menu is only checked after the clock has moved two seconds past the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(follow(splash) instanceof MainActivity);

        // The second start finds the file already verified and goes on at once.
        Activity again = launch();
        // Finishing during setup shows that the stored validity flag let the checker skip
        // verification.
        assertTrue(again.isFinishing());
        assertTrue(follow(again) instanceof SplashActivity);
    }

    @Test
    public void missingFileEndsInTheUnlicensedFailure() throws Exception {
        Activity checker = launch();
        // With no file present, the checker starts a service. Robolectric records the intent
        // without running the service, so it is read here and run by hand.
        Intent serviceIntent = shadowOf(app()).getNextStartedService();
        // Android runs the service the checker started.
        Robolectric.buildService(com.talnoria.apkx.APKXDownloadService.class, serviceIntent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // An unlicensed failure leaves the checker open and starts no next screen, so the user
        // stays on the failure.
        assertEquals(app().getString(R.string.state_failed_unlicensed), status(checker));
        assertEquals(app().getString(R.string.state_failed_short), ShadowToast.getTextOfLatestToast());
        assertFalse(checker.isFinishing());
        assertNull(shadowOf(checker).getNextStartedActivity());

        // The downloader's alarm starts the service again.
        new com.talnoria.apkx.APKXDownloadAlarmReceiver().onReceive(app(), new Intent());
        // Comparing components rather than whole intents limits the check to which service is
        // started again.
        assertEquals(serviceIntent.getComponent(), shadowOf(app()).getNextStartedService().getComponent());
    }

    @Test
    public void corruptedEntryFailsVerificationAndValidityIsKeyedByVersion() throws Exception {
        File obb = deliverExpansionFile();
        // Overwriting one byte in place changes an entry's contents without changing the file's
        // length.
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.seek(40);    // inside the first entry's data
            file.write('#');
        }
        // A flag stored for an older version does not spare the new file its check.
        app().getSharedPreferences(APKXCheckerActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("APKX_VALIDITY_" + (APKXCheckerActivity.MAIN_APKX_VERSION - 1), true).commit();
        Activity checker = launch();
        // A failed check leaves the checker open, so the wait ends on the first toast instead of
        // on finishing.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.text_validation_failed), status(checker));
        assertFalse(checker.isFinishing());
        // The validity key ends in the version number. For version v the stale key written above
        // is v - 1, and no key for v may exist after a failed check.
        assertFalse(app().getSharedPreferences(APKXCheckerActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .contains("APKX_VALIDITY_" + APKXCheckerActivity.MAIN_APKX_VERSION));
    }

    @Test
    public void splashAsksForConsentOnceAndSendsIt() throws Exception {
        // Preferences are fresh, so this counts as a first start and the consent dialog appears
        // during setup.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining still counts as answered: the shown flag is set, the agreement stays false and
        // push is reported as not alive.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferenceHelper.getShowADPushAgreement(app()));
        assertFalse(SharedPreferenceHelper.getADPushAgreement(app()));
        assertEquals(Boolean.FALSE, GCMFingerPushManager.getInstance(app()).getPushAlive());

        // Nothing has been started before the splash delay elapses.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(follow(splash) instanceof MainActivity);

        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same dialog object means the second splash showed no new dialog, because the shown
        // flag from the first start is still set.
        assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(follow(second) instanceof MainActivity);
    }

    @Test
    public void mainMenuShowsFinishedDaysAndOpensEachScreen() throws Exception {
        // Days 1 and 4 are marked finished and day 5 explicitly not, so the summary counts 2
        // finished days.
        DBPool.getInstance(app()).checkDayAsFinished(1, true);
        DBPool.getInstance(app()).checkDayAsFinished(4, true);
        DBPool.getInstance(app()).checkDayAsFinished(5, false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("학습 완료 2일 (7%)",
                ((TextView) main.findViewById(com.talnoria.newtoeicvoca.R.id.txtFinishedDays)).getText().toString());

        // Buttons and expected screens are parallel arrays: index i of one must match index i of
        // the other, in order and length.
        int[] buttons = { com.talnoria.newtoeicvoca.R.id.menuStudy, com.talnoria.newtoeicvoca.R.id.menuMp3,
                com.talnoria.newtoeicvoca.R.id.menuMyWord, com.talnoria.newtoeicvoca.R.id.menuSetting };
        Class<?>[] screens = { StudyMenuActivity.class, Mp3MenuActivity.class, MyWordActivity.class, SettingActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the queued intent, so each click's check sees only
            // its own start.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
