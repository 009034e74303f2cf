/*
 * Wraps a GestureDetector and reports only vertical flings. Subclasses override the two empty
 * hooks. The thresholds are in pixels for distance and pixels per second for speed. onTouch
 * forwards each event to the detector and returns its answer.
 */
package com.talnoria.newtoeicvoca.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on the view into onSwipeUp or onSwipeDown, when it is mostly vertical and long
 * and fast enough; other touches are left to the view.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Minimum vertical travel in pixels; velocity must also exceed 100 pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector receive the rest of the gesture,
                // which onFling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event can be missing, and then the fling cannot be measured.
                if (e1 == null) {
                    return false;
                }
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: dy -150, dx 40, velocityY 500 calls onSwipeUp.
                if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > SWIPE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY < 0) {
                        onSwipeUp();
                    } else {
                        onSwipeDown();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True consumes the event, so the view does not handle it as well.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty by default: a fling is still consumed even when no hook is overridden.
     */
    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
