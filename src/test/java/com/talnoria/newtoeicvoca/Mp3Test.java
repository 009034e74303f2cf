/*
 * Exercises the MP3 player screen, with the expansion file delivered and a fresh player built
 * before each test. Days are picked from the list, and playback is started, stepped, reconfigured
 * and stopped. Results are read from the title labels, the pause button's visibility, posted
 * notifications and play counts per sound file. The helpers below wrap those reads so each test
 * works in terms of day rows, titles and playing state. Playback advances as the tests idle the
 * main looper, one sound length at a time.
 */
package com.talnoria.newtoeicvoca;

import static com.talnoria.newtoeicvoca.StudyTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.talnoria.apkx.APKXCheckerActivity;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.mp3.Mp3MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class Mp3Test extends AppRun {
    /**
     * Rebuilt for each test by openPlayer. One test replaces it after deleting the expansion file.
     */
    private Activity mp3;

    @Before
    public void openPlayer() throws Exception {
        deliverExpansionFile();
        mp3 = Robolectric.buildActivity(Mp3MenuActivity.class).setup().get();
    }

    /**
     * Builds the row view from the adapter, so the item click carries a real view without a layout
     * pass.
     */
    private void tapDay(int position) {
        ListView list = (ListView) mp3.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void tap(int id) {
        mp3.findViewById(id).performClick();
    }

    /**
     * Joins the day label and the word label with one space, giving text such as "DAY 01 ... (1/4)
     * schedule".
     */
    private String title() {
        return ((TextView) mp3.findViewById(R.id.txtDayMp3)).getText() + " " + ((TextView) mp3.findViewById(R.id.txtWordMp3)).getText();
    }

    /**
     * The tests treat a visible pause button as the playing state.
     */
    private boolean playing() {
        return mp3.findViewById(R.id.btnPause).getVisibility() == View.VISIBLE;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void twoDaysPlayThroughInDayOrder() throws Exception {
        // With no day chosen, play is disabled and the hint text shows.
        assertFalse(mp3.findViewById(R.id.btnPlay).isEnabled());
        assertEquals(View.VISIBLE, mp3.findViewById(R.id.txtExplain1).getVisibility());
        // Days are tapped out of order, yet playback starts at DAY 01, so the order of taps does
        // not set the order of play.
        tapDay(1);
        tapDay(0);
        assertTrue(mp3.findViewById(R.id.btnPlay).isEnabled());
        tap(R.id.btnPlay);
        assertEquals("DAY 01 사무실 업무 (1/4) schedule", title());
        assertEquals("DAY 01 (1/4) schedule", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        idle(1000);
        assertEquals(1, timesPlayed("1_1_us.mp3"));
        assertEquals(0, timesPlayed("1_1_uk.mp3"));

        // Two days of four words, each with us, uk and meaning sounds, make 24 sounds. One sound
        // length plus a second per turn covers each sound, and the loop stops early once playback
        // ends.
        for (int i = 0; i < 24 && playing(); i++) {
            idle(AppRun.SOUND_MILLIS + 1000);
        }
        assertFalse(playing());
        // Reaching the end removes the playback notification.
        assertTrue(notifications().isEmpty());
        for (int day = 1; day <= 2; day++) {
            for (int seq = 1; seq <= 4; seq++) {
                for (String kind : new String[] { "us", "uk", "m" }) {
                    assertEquals(day + "_" + seq + "_" + kind, 1, timesPlayed(day + "_" + seq + "_" + kind + ".mp3"));
                }
            }
        }
    }

    @Test
    public void prevAndNextJumpWholeWordsAcrossDays() {
        tapDay(0);
        tapDay(1);
        tap(R.id.btnPlay);
        assertFalse(mp3.findViewById(R.id.btnPrev).isEnabled());
        // Each day holds four words, so four Next taps from day 1 word 1 land on day 2 word 1.
        // Prev then crosses back to day 1 word 4.
        for (int i = 0; i < 4; i++) {
            tap(R.id.btnNext);
        }
        assertEquals("DAY 02 회의 (1/4) agenda", title());
        tap(R.id.btnPrev);
        assertEquals("DAY 01 사무실 업무 (4/4) colleague", title());
        assertTrue(mp3.findViewById(R.id.btnPrev).isEnabled());
        for (int i = 0; i < 4; i++) {
            tap(R.id.btnNext);
        }
        assertEquals("DAY 02 회의 (4/4) summarize", title());
        // At the last word Next is disabled, and tapping it leaves the title unchanged.
        assertFalse(mp3.findViewById(R.id.btnNext).isEnabled());
        tap(R.id.btnNext);
        assertEquals("DAY 02 회의 (4/4) summarize", title());
    }

    @Test
    public void optionsChangedWhilePlayingApplyFromTheNextWord() throws Exception {
        tapDay(0);
        tapDay(1);
        tap(R.id.btnPlay);
        // Five Next taps: four reach day 2 word 1 and the fifth reaches word 2.
        for (int i = 0; i < 5; i++) {
            tap(R.id.btnNext);
        }
        assertEquals("DAY 02 회의 (2/4) attend", title());
        // Opening the options pauses playback.
        tap(R.id.btnSetting);
        assertFalse(playing());
        tap(R.id.mp3SettiingWord);
        tap(R.id.mp3SettiingMeaning);     // refused: one of the two stays on
        // The word sound is now off, while meaning must stay selected because turning off both is
        // refused.
        assertFalse(SharedPreferenceHelper.loadBoolean(app(), "mp3_sound_word", true));
        assertTrue(mp3.findViewById(R.id.imgSelectMeaning).isSelected());
        assertFalse(mp3.findViewById(R.id.imgSelectWord).isSelected());
        // Saving resumes on the following word, not on the one that was playing.
        tap(R.id.mp3SettiingSaveBtn);
        assertTrue(playing());
        assertEquals("DAY 02 회의 (3/4) postpone", title());
        // Under the new options only the meaning sound plays for word 3, and then the player moves
        // on to word 4.
        idle(1000 + AppRun.SOUND_MILLIS);
        assertEquals(1, timesPlayed("2_3_m.mp3"));
        assertEquals(0, timesPlayed("2_3_us.mp3"));
        assertEquals("DAY 02 회의 (4/4) summarize", title());
    }

    @Test
    public void withoutTheExpansionFilePlayStops() {
        // Deleting the file before the screen is built leaves the player with no audio to read.
        APKExpansionSupport.getExpansionFile(app(), true, APKXCheckerActivity.MAIN_APKX_VERSION).delete();
        mp3 = Robolectric.buildActivity(Mp3MenuActivity.class).setup().get();
        tapDay(0);
        tap(R.id.btnPlay);
        idle(1000);
        // Playback stops within a second, and play is enabled again for another try.
        assertFalse(playing());
        assertTrue(mp3.findViewById(R.id.btnPlay).isEnabled());
    }

    @Test
    public void changingTheSelectionWhilePlayingAsksToStopFirst() {
        tapDay(0);
        tap(R.id.btnPlay);
        tapDay(1);
        // Tapping another day during playback pauses it and asks for confirmation.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("선택/변경은 정지 후에 가능합니다.\n음원 재생을 멈추시겠습니까?", shadowOf(alert).getMessage().toString());
        assertFalse(playing());
        // The negative button keeps the current selection and resumes playback.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(playing());

        tap(R.id.btnCancel);
        // Confirming the cancel dialog stops playback, removes its notification and leaves play
        // disabled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(playing());
        assertTrue(notifications().isEmpty());
        assertFalse(mp3.findViewById(R.id.btnPlay).isEnabled());
    }
}
