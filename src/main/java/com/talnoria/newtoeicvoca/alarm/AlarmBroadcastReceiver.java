/*
 * Turns each scheduled alarm broadcast into a status-bar notification that shows one randomly
 * chosen word with its meaning, and opens the study screen for that word when tapped.
 */
package com.talnoria.newtoeicvoca.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.talnoria.newtoeicvoca.MainActivity;
import com.talnoria.newtoeicvoca.R;
import com.talnoria.newtoeicvoca.data.DBPool;
import com.talnoria.newtoeicvoca.data.Voca;
import com.talnoria.newtoeicvoca.study.StudyVocaActivity;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Fixed id, so each new reminder replaces the one still showing instead of adding another.
     */
    public static final int NOTIFICATION_ID = 4444412;
    public static final String NOTIFICATION_TITLE = "오늘의 학습 단어입니다.";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new random word is drawn on every alarm, and its id becomes the study_id extra below.
        Voca randomVoca = DBPool.getInstance(context).getVocaForRandom();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(NOTIFICATION_TITLE)
                .setContentText(String.format("%s - %s", randomVoca.getWord(), randomVoca.getWholeMeaningValue1()));

        Intent resultIntent = new Intent(context, StudyVocaActivity.class);
        resultIntent.putExtra("study_id", randomVoca.getId());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Builds a back stack from StudyVocaActivity's parent (the manifest names MainActivity), so
        // Back from StudyVocaActivity returns to MainActivity.
        stackBuilder.addParentStack(StudyVocaActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the word from the latest reminder.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
