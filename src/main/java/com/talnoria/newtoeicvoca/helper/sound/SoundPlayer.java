package com.talnoria.newtoeicvoca.helper.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short effect sounds from res/raw, one at a time.
 */
public class SoundPlayer {
    private static SoundPlayer sharedInstance;

    private MediaPlayer mediaPlayer;

    public static synchronized SoundPlayer getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SoundPlayer();
        }
        return sharedInstance;
    }

    /**
     * Stops the effect still playing, if any, and plays the raw resource; an id of 0 (no such
     * resource) plays nothing.
     */
    public void play(Context context, int rawId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (rawId == 0) {
            return;
        }
        final MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return;
        }
        mediaPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
        });
        player.start();
    }
}
