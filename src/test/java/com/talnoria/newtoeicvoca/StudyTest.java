/*
 * Covers studying by day: the menu's gating of paid days, flashcard rounds with known and unknown
 * swipes, sounds, bookmarks and flips, the study settings' touch mode and interval, the
 * multiple-choice test, and the resume prompts built from per-day counts. The static helpers here
 * (idle, row, swipe, card, text, startDay, dayIntent) are also used by the other test classes.
 * Time moves only through idle, which advances the paused main looper, so timers for meanings,
 * sounds and card changes fire when a test asks for them.
 */
package com.talnoria.newtoeicvoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.talnoria.newtoeicvoca.auth.AuthActivity;
import com.talnoria.newtoeicvoca.auth.CheckContentsActivity;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.helper.SharedPreferenceHelper;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.study.StudyMenuActivity;
import com.talnoria.newtoeicvoca.study.StudySettingActivity;
import com.talnoria.newtoeicvoca.study.TestActivity;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyTest extends AppRun {

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs everything due in between.
        // Zero runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row at the position, as the list shows it. */
    static View row(Activity menu, int position) {
        ListView list = (ListView) menu.findViewById(R.id.listView);
        // Builds the row from the adapter, so any position can be reached without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    /** A fling of 300 px up or down from the view's middle. */
    static void swipe(View view, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Up moves toward smaller y. In a view 600 px tall, y is 300 and an up swipe passes 150
        // and ends at 0. A view with no size starts at 0, 0.
        float endY = up ? y - 300 : y + 300;
        // Down, one move halfway and up, spread over 40 ms, make a fast fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (y + endY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, endY, 0));
    }

    static View card(Activity study) {
        // A card's front and back are flipper children, so this returns whichever side shows.
        return ((ViewFlipper) study.findViewById(R.id.viewFlipper)).getCurrentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void daysFromPositionNineNeedLoginThenCoupon() throws Exception {
        Activity menu = Robolectric.buildActivity(StudyMenuActivity.class).setup().get();
        // Row 9 is DAY 10. Without login_checked, study opens the login screen.
        row(menu, 9).findViewById(R.id.btnStudy).performClick();
        assertTrue(follow(menu) instanceof AuthActivity);

        SharedPreferenceHelper.saveBoolean(app(), "login_checked", true);
        // With login but no coupon, even the test button goes to the contents check.
        row(menu, 9).findViewById(R.id.btnTest).performClick();
        assertTrue(follow(menu) instanceof CheckContentsActivity);

        SharedPreferenceHelper.saveBoolean(app(), "coupon_checked", true);
        row(menu, 9).findViewById(R.id.btnStudy).performClick();
        Activity study = follow(menu);
        assertTrue(study instanceof StudyVocaActivity);
        assertEquals("DAY 10", ((TextView) study.findViewById(R.id.textViewTitle)).getText().toString());

        // The free days open without either flag.
        SharedPreferenceHelper.saveBoolean(app(), "login_checked", false);
        // Row 8, DAY 9, still opens with login cleared.
        row(menu, 8).findViewById(R.id.btnStudy).performClick();
        assertTrue(follow(menu) instanceof StudyVocaActivity);
    }

    @Test
    public void dayStudiedToItsEndIsMarkedFinished() throws Exception {
        Activity menu = Robolectric.buildActivity(StudyMenuActivity.class).setup().get();
        row(menu, 0).findViewById(R.id.btnStudy).performClick();
        Activity study = follow(menu);
        assertEquals("schedule", text(card(study), R.id.txtWord));
        // The meaning appears on its own after its delay.
        idle(2000);
        assertEquals(View.VISIBLE, card(study).findViewById(R.id.txtMeaning).getVisibility());

        // A swipe down marks the word unknown and three swipes up mark the rest known, which gives
        // the counts 3 and 1 in the end prompt.
        swipe(card(study), false);
        idle(1000);
        for (int i = 0; i < 3; i++) {
            swipe(card(study), true);
            idle(1000);
        }
        assertEquals("아는 단어 3개 / 모르는 단어 1개\n모르는 단어만 학습하시겠습니까?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The day is not recorded as finished while a word is still unknown.
        assertTrue(!DBPool.getInstance(app()).isDayFinished(1));

        // A round over the unknown word, swiped up, finishes the day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative choice starts a round with only the unknown word, schedule.
        idle(100);
        assertEquals("schedule", text(card(study), R.id.txtWord));
        swipe(card(study), true);
        idle(1000);
        assertTrue(DBPool.getInstance(app()).isDayFinished(1));
        assertEquals("Study가 끝났습니다.\nTest를 시작하시겠습니까?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cardPlaysItsSoundsFlipsAndBookmarks() throws Exception {
        deliverExpansionFile();
        Activity menu = Robolectric.buildActivity(StudyMenuActivity.class).setup().get();
        row(menu, 0).findViewById(R.id.btnStudy).performClick();
        Activity study = follow(menu);
        // Three seconds let the US sound and then the meaning sound play once each.
        idle(3000);
        assertEquals(1, timesPlayed("1_1_us.mp3"));
        assertEquals(1, timesPlayed("1_1_m.mp3"));
        card(study).findViewById(R.id.btnUk).performClick();
        idle(1000);
        assertEquals(1, timesPlayed("1_1_uk.mp3"));

        card(study).findViewById(R.id.bgBookmark).performClick();
        // Bookmarking the first word saves voca id 1.
        assertTrue(DBPool.getInstance(app()).isSavedVoca(1));
        card(study).findViewById(R.id.btnFlip).performClick();
        idle(1000);
        View back = card(study);
        assertEquals("Please check the schedule for next week.", text(back, R.id.txtExample));
        // The back side shows the same bookmark state as the front.
        assertTrue(back.findViewById(R.id.bgBookmark).isSelected());
        back.findViewById(R.id.btnPlay).performClick();
        idle(1000);
        assertEquals(1, timesPlayed("1_example.mp3"));

        swipe(back, true);
        idle(1000);
        // A swipe up plays the study_up effect and moves on to deadline.
        assertTrue(playedRaw(R.raw.study_up));
        assertEquals("deadline", text(card(study), R.id.txtWord));
    }

    @Test
    public void touchModeAndIntervalReachTheNextCard() throws Exception {
        Activity settings = Robolectric.buildActivity(StudySettingActivity.class).setup().get();
        // Touch mode disables the third interval toggle.
        settings.findViewById(R.id.btnTouch).performClick();
        assertTrue(!settings.findViewById(R.id.toggleButton3).isEnabled());
        Activity study = startDay(1);
        idle(5000);
        // In touch mode the meaning stays hidden until the card is tapped, however long the wait.
        assertEquals(View.INVISIBLE, card(study).findViewById(R.id.txtMeaning).getVisibility());
        card(study).findViewById(R.id.btnTouch).performClick();
        assertEquals(View.VISIBLE, card(study).findViewById(R.id.txtMeaning).getVisibility());

        settings.findViewById(R.id.btnTouch).performClick();
        // After leaving touch mode and picking the third interval, the second is left unchecked.
        settings.findViewById(R.id.toggleButton3).performClick();
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleButton3)).isChecked());
        assertTrue(!((ToggleButton) settings.findViewById(R.id.toggleButton2)).isChecked());
        long start = SystemClock.uptimeMillis();
        study = startDay(2);
        // Idling to start + 2900 allows for time already spent building the activity. The meaning
        // is still hidden 100 ms before 3 s and shown by 3 s.
        idle(start + 2900 - SystemClock.uptimeMillis());
        assertEquals(View.INVISIBLE, card(study).findViewById(R.id.txtMeaning).getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, card(study).findViewById(R.id.txtMeaning).getVisibility());
    }

    static Activity startDay(int day) {
        return Robolectric.buildActivity(StudyVocaActivity.class, dayIntent(day)).setup().get();
    }

    static Intent dayIntent(int day) {
        // The words go under Vocabulary, the key the menu's resume intent also uses.
        return new Intent(app(), StudyVocaActivity.class).putExtra("type", 2).putExtra("day", day)
                .putParcelableArrayListExtra("Vocabulary", DBPool.getInstance(app()).getVocas(day));
    }

    @Test
    public void meaningPlaysOnceWhenTheCardIsShownAgainBeforeItsTimer() throws Exception {
        deliverExpansionFile();
        ActivityController<StudyVocaActivity> study = Robolectric.buildActivity(StudyVocaActivity.class, dayIntent(1)).setup();
        // Pausing and resuming before the meaning timer fires must not make the meaning play
        // twice.
        idle(500);
        study.pause().resume();
        idle(3000);
        assertEquals(1, timesPlayed("1_1_m.mp3"));
    }

    /**
     * The four answer buttons, in order, scanned by rightAnswer.
     */
    static final int[] ANSWER_BUTTONS = { R.id.answerBtn1, R.id.answerBtn2, R.id.answerBtn3, R.id.answerBtn4 };

    /** The answer button that holds the word's meaning. */
    static View rightAnswer(Activity test, Voca voca) {
        // Answers read as type, a dot and a space, then value. Returns null when no button shows
        // that text.
        String right = voca.partialMeaningType1 + ". " + voca.partialMeaningValue1;
        for (int id : ANSWER_BUTTONS) {
            if (text(test.getWindow().getDecorView(), id).equals(right)) {
                return test.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void testGoesOnWithoutTheExpansionFile() {
        ArrayList<Voca> words = DBPool.getInstance(app()).getVocas(3);
        Intent intent = new Intent(app(), TestActivity.class).putParcelableArrayListExtra("Test", words);
        Activity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // Without the expansion file, the right answer still moves on to the next word.
        rightAnswer(test, words.get(0)).performClick();
        idle(1000);
        assertEquals(words.get(1).getWord(), text(test.getWindow().getDecorView(), R.id.txtVoca));
    }

    @Test
    public void testWithOneWrongPickReachesItsEndDialog() throws Exception {
        deliverExpansionFile();
        ArrayList<Voca> words = DBPool.getInstance(app()).getVocas(3);
        Intent intent = new Intent(app(), TestActivity.class).putParcelableArrayListExtra("Test", words);
        Activity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        for (int i = 0; i < words.size(); i++) {
            Voca voca = words.get(i);
            assertEquals(voca.getWord(), text(test.getWindow().getDecorView(), R.id.txtVoca));
            View rightButton = rightAnswer(test, voca);
            View wrongButton = null;
            // Keeps the last button that is not the right one.
            for (int id : ANSWER_BUTTONS) {
                if (test.findViewById(id) != rightButton) {
                    wrongButton = test.findViewById(id);
                }
            }
            // Only the first word gets a wrong pick, and the wrong mark blocks answers until it
            // clears after a second.
            if (i == 0) {
                wrongButton.performClick();
                assertEquals(View.VISIBLE, test.findViewById(R.id.incorrectImage).getVisibility());
                assertTrue(playedRaw(R.raw.incorrect));
                rightButton.performClick();     // too early: still blocked
                assertEquals(View.VISIBLE, test.findViewById(R.id.incorrectImage).getVisibility());
                idle(1000);
                assertEquals(View.INVISIBLE, test.findViewById(R.id.incorrectImage).getVisibility());
            }
            rightButton.performClick();
            assertEquals(View.VISIBLE, test.findViewById(R.id.correctImage).getVisibility());
            idle(1000);
            // Each right answer plays that word's US sound once, named day_seq_us.mp3.
            assertEquals(1, timesPlayed(voca.getDay() + "_" + voca.getSeq() + "_us.mp3"));
        }
        assertTrue(playedRaw(R.raw.correct));
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("축하합니다!\nTest가 완료 되었습니다.", shadowOf(end).getMessage().toString());
        // Confirming the end dialog closes the test.
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(test.isFinishing());
    }

    @Test
    public void promptFollowsTheDayCounts() throws Exception {
        DBPool db = DBPool.getInstance(app());
        Activity menu = Robolectric.buildActivity(StudyMenuActivity.class).setup().get();
        // day 2: two known, none unknown -> resume prompt
        db.checkVocaAsKnown(db.getVoca(2, 1).getId(), DBPool.VocaKnownOrNot.VocaKnown);
        db.checkVocaAsKnown(db.getVoca(2, 2).getId(), DBPool.VocaKnownOrNot.VocaKnown);
        // Two of day 2's four words are known, which leaves 2 unseen and 0 unknown.
        assertEquals(2, db.getNotYetVocasForDay(2));
        assertEquals(0, db.getNumNotKnownVocas(2));
        row(menu, 1).findViewById(R.id.btnStudy).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("이전 학습 기록이 남아있습니다.\n미확인 단어 2개\n이어서 학습하시겠습니까?", shadowOf(prompt).getMessage().toString());
        // Accepting resumes with only the 2 unseen words.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent resumed = shadowOf(menu).getNextStartedActivity();
        assertEquals(2, resumed.<Voca>getParcelableArrayListExtra("Vocabulary").size());

        // day 3: one unknown -> resume or reset; reset clears the marks and starts all words
        db.checkVocaAsKnown(db.getVoca(3, 4).getId(), DBPool.VocaKnownOrNot.VocaNotKnown);
        db.checkVocaAsKnown(db.getVoca(3, 1).getId(), DBPool.VocaKnownOrNot.VocaKnown);
        assertEquals(1, db.getNumNotKnownVocas(3));
        // One unknown plus two unseen make three words left.
        assertEquals(3, db.getNotKnownAndNotYetVocas(3).size());
        row(menu, 2).findViewById(R.id.btnStudy).performClick();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("이전 학습 기록이 남아있습니다.\n모르는 단어 1개 / 미확인 단어 2개\n이어서 학습하시겠습니까?", shadowOf(prompt).getMessage().toString());
        // The negative button resets the day: all 4 words go out and the marks are cleared.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(4, shadowOf(menu).getNextStartedActivity().<Voca>getParcelableArrayListExtra("Vocabulary").size());
        assertEquals(0, db.getNumNotKnownVocas(3));
        assertEquals(4, db.getNotYetVocasForDay(3));

        // a finished day asks to reset
        db.checkDayAsFinished(4, true);
        row(menu, 3).findViewById(R.id.btnStudy).performClick();
        assertEquals("이전 학습 기록이 남아 있습니다.\n초기화 하시겠습니까?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void answerCandidatesHoldTheRightOneAtTheCorrectIndex() {
        DBPool db = DBPool.getInstance(app());
        for (int seq = 1; seq <= 4; seq++) {
            Voca voca = db.getVoca(7, seq);
            // Candidates come as a map holding an answers list and a correctIndex into it.
            HashMap<?, ?> candidates = db.getAnswerCandidates(voca.getId());
            List<?> answers = (List<?>) candidates.get("answers");
            assertEquals(4, answers.size());
            // For each of day 7's four words, the answer at correctIndex must be the meaning in
            // type-dot-value form.
            assertEquals(voca.partialMeaningType1 + ". " + voca.partialMeaningValue1,
                    answers.get((Integer) candidates.get("correctIndex")));
        }
    }
}
