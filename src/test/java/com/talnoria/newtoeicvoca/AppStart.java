package com.talnoria.newtoeicvoca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The app's start under Robolectric (README: "Start the app"): Google Play's part is played by
 * delivering the expansion file, then the launcher activity that the manifest names is started and
 * each screen it opens is followed to the main menu, which is printed. Not one of the tests.
 */
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        deliverExpansionFile();
        Activity screen = launch();
        say("started " + screen.getClass().getSimpleName() + " from the launcher");
        idleUntil(screen::isFinishing);
        say("expansion file: " + ((TextView) screen.findViewById(R.id.statusText)).getText());

        screen = follow(screen);
        say("opened " + screen.getClass().getSimpleName());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) {
            say("consent asked: \"" + shadowOf(consent).getMessage() + "\" -> answered \""
                    + consent.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\" (agree)");
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        screen = follow(screen);
        say("opened " + screen.getClass().getSimpleName() + " after 2 s; it shows:");
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            say("  " + (view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
                    : ((TextView) view).getText().toString()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
