/*
 * Plays a queue of sounds one at a time, building a new MediaPlayer for each entry. schedule()
 * posts playNext() to a main-thread handler after the given delay. Completion and error callbacks
 * arrive at this object: each releases the player and schedules the next entry after delayBetween.
 * An empty queue ends the run with allSoundPlaysFinished. The flags scheduled, paused and
 * nextPending record whether the next step waits on the handler or on resume(), and stop() clears
 * them together with the queue and the player.
 */
package com.talnoria.newtoeicvoca.helper.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of sounds (AssetFileDescriptors) one after another: the first after delayBeforeFirst, each next one
 * delayBetween after the previous one completed. Each completed sound is reported to the listener
 * and to the MediaPlayer.OnCompletionListener set on this player.
 */
public class MultipleSoundPlayer<T> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface MultipleSoundPlayerListener<T> {
        void soundWillBePlayed(T sound);

        void soundPlayFinished(T sound);

        void soundPlayFailed(T sound);

        void allSoundPlaysFinished(boolean finishedSuccessfully);
    }

    private final MultipleSoundPlayerListener<T> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * Sounds not yet started; the head entry is removed as each one begins.
     */
    private final List<T> queue = new ArrayList<T>();
    private MediaPlayer mediaPlayer;
    private T current;
    private long delayBetween;
    /**
     * Set to true when a run starts, cleared by any failure, and reported once the queue runs
     * empty.
     */
    private boolean allSucceeded;
    private boolean paused;
    /** True while the next sound waits for its delay. */
    private boolean scheduled;
    /** Set when pause() came while waiting for the next sound, which resume() then plays. */
    private boolean nextPending;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    public MultipleSoundPlayer(Context context, MultipleSoundPlayerListener<T> listener) {
        this.listener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Plays the sounds in order. With stopCurrent, whatever is playing or waiting stops first;
     * otherwise the sounds are queued behind it.
     */
    public void playSounds(List<T> sounds, long delayBeforeFirst, long delayBetween, boolean stopCurrent) {
        // Idle means nothing is playing and nothing is queued, so the new sounds must start their
        // own run; otherwise the running sequence reaches them through the queue. delayBetween is
        // replaced in both cases.
        boolean idle = mediaPlayer == null && queue.isEmpty();
        if (stopCurrent) {
            stop();
            idle = true;
        }
        this.delayBetween = delayBetween;
        queue.addAll(sounds);
        if (idle) {
            allSucceeded = true;
            schedule(delayBeforeFirst);
        }
    }

    public void pause() {
        paused = true;
        // A player that is playing is paused in place; a sound still waiting out its delay has its
        // post removed instead.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else if (scheduled) {
            scheduled = false;
            handler.removeCallbacks(playNext);
            nextPending = true;
        }
    }

    public void resume() {
        paused = false;
        if (nextPending) {
            nextPending = false;
            playNext();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        scheduled = false;
        handler.removeCallbacks(playNext);
        queue.clear();
        paused = false;
        nextPending = false;
        current = null;
        releasePlayer();
    }

    private void schedule(long delay) {
        // While paused nothing is posted; resume() then plays the next sound at once, without the
        // delay.
        if (paused) {
            nextPending = true;
        } else {
            scheduled = true;
            handler.postDelayed(playNext, delay);
        }
    }

    private void playNext() {
        scheduled = false;
        if (queue.isEmpty()) {
            listener.allSoundPlaysFinished(allSucceeded);
            return;
        }
        // Entries must be AssetFileDescriptors whatever T is; any other type fails the cast below
        // and is reported through failed().
        current = queue.remove(0);
        listener.soundWillBePlayed(current);
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = (AssetFileDescriptor) current;
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // prepare() is synchronous, so start() can follow straight away on this thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            failed();
        }
    }

    private void failed() {
        releasePlayer();
        allSucceeded = false;
        T sound = current;
        current = null;
        listener.soundPlayFailed(sound);
        // A failure does not end the run: the next sound still follows after the usual gap.
        schedule(delayBetween);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        T sound = current;
        current = null;
        listener.soundPlayFinished(sound);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
        // Only the player currently held advances the queue; a callback from any other player only
        // reports the sound.
        if (mp == mediaPlayer) {
            releasePlayer();
            schedule(delayBetween);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        failed();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        return true;
    }
}
