/*
 * Covers the saved-word list: words are bookmarked during a study round, shown in the list,
 * deleted, studied again and then passed on to the test screen. It borrows StudyTest's static
 * helpers for cards, swipes, text and idling. Each dialog answer is a click on the latest dialog
 * followed by one idle, so the handlers the dialog posted run before the next check.
 */
package com.talnoria.newtoeicvoca;

import static com.talnoria.newtoeicvoca.StudyTest.card;
import static com.talnoria.newtoeicvoca.StudyTest.idle;
import static com.talnoria.newtoeicvoca.StudyTest.startDay;
import static com.talnoria.newtoeicvoca.StudyTest.swipe;
import static com.talnoria.newtoeicvoca.StudyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.myword.MyWordActivity;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;
import com.talnoria.newtoeicvoca.study.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class MyWordTest extends AppRun {

    /**
     * Same row-click approach as the MP3 test: the adapter builds the row, so the item click
     * carries a real view.
     */
    private static void tapRow(Activity myWord, int position) {
        ListView list = (ListView) myWord.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Idling for zero time runs what the click posted without moving the clock.
     */
    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void bookmarkedWordsAreListedDeletedAndStudied() throws Exception {
        deliverExpansionFile();
        Activity study = startDay(5);
        // Day 5's first word is bookmarked, then a swipe up moves to the next card, which is
        // bookmarked too, giving two saved words.
        card(study).findViewById(R.id.bgBookmark).performClick();
        swipe(card(study), true);
        idle(1000);
        card(study).findViewById(R.id.bgBookmark).performClick();

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menuMyWord).performClick();
        Activity myWord = follow(main);
        ListView list = (ListView) myWord.findViewById(R.id.listView);
        // The second bookmark, discount, is row 1, with its meaning in the same row.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("discount", text(list.getAdapter().getView(1, null, list), R.id.txtWord));
        assertEquals("할인", text(list.getAdapter().getView(1, null, list), R.id.txtMeaning));

        // Row 0, the first saved word, is selected and deleted, which leaves discount alone.
        tapRow(myWord, 0);
        myWord.findViewById(R.id.btnDelete).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("discount", text(list.getAdapter().getView(0, null, list), R.id.txtWord));

        tapRow(myWord, 0);
        myWord.findViewById(R.id.btnStudy).performClick();
        Intent studyIntent = shadowOf(myWord).getNextStartedActivity();
        Activity round = start(studyIntent);
        assertTrue(round instanceof StudyVocaActivity);
        assertEquals("discount", text(card(round), R.id.txtWord));
        swipe(card(round), true);
        idle(1000);
        // Back shows an exit dialog, and accepting it ends the round with RESULT_OK.
        round.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(round).getResultCode());

        // Handing that result back to the list makes it start the test screen with the studied
        // word under the Test extra.
        shadowOf(myWord).receiveResult(studyIntent, Activity.RESULT_OK, null);
        Intent test = shadowOf(myWord).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        ArrayList<Voca> words = test.getParcelableArrayListExtra("Test");
        assertEquals(1, words.size());
        assertEquals("discount", words.get(0).getWord());
    }

    @Test
    public void actionsWithNothingSelectedShowTheAlert() {
        Activity myWord = Robolectric.buildActivity(MyWordActivity.class).setup().get();
        assertEquals(View.VISIBLE, myWord.findViewById(R.id.txtEmpty).getVisibility());
        // Each action with nothing selected shows the same alert and starts nothing. The extra
        // idle lets any delayed work surface before the final check.
        for (int id : new int[] { R.id.btnDelete, R.id.btnStudy, R.id.btnTest }) {
            myWord.findViewById(id).performClick();
            assertEquals("선택된 단어가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            confirm(AlertDialog.BUTTON_POSITIVE);
            idle(1000);
        }
        assertEquals(null, shadowOf(myWord).getNextStartedActivity());
    }
}
