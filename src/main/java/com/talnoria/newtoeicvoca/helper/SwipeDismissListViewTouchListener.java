/*
 * Installed as a ListView's touch listener so that rows can be swiped away sideways. ACTION_DOWN
 * records the row under the finger when the callbacks allow it to be dismissed. ACTION_MOVE drags
 * that row once the sideways travel passes the touch slop. ACTION_UP or ACTION_CANCEL then either
 * animates the row off and reports its position, or slides it back. The fields carry one gesture's
 * state from event to event. The pause during scrolling works only if the listener from
 * makeScrollListener() is set on the same list.
 */
package com.talnoria.newtoeicvoca.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a list row be swiped sideways out of the list: a row dragged past half its width is
 * dismissed and reported to the callbacks, a shorter drag springs back. Swipes are ignored while
 * the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * This listener passes a one-element array holding the swiped row's position.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private static final long ANIMATION_TIME = 200;

    private final ListView listView;
    private final DismissCallbacks callbacks;
    /**
     * Minimum horizontal travel in pixels, scaled for the device, before a move counts as a swipe.
     */
    private final int slop;

    private boolean paused;
    private float downX;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only finger-driven scrolling pauses swipes; a fling or the idle state clears the
                // flag.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                downView = null;
                if (downPosition != ListView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
                    // pointToPosition gives an adapter position, so the first visible position is
                    // subtracted to get the index among the on-screen children.
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    downX = event.getRawX();
                }
                // Returns false so the list still receives the down event and can scroll or handle
                // a click.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || paused) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Once a sideways drag has begun, this stops the list from taking the gesture
                    // over as a vertical scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (downView == null) {
                    break;
                }
                final View rowView = downView;
                final int position = downPosition;
                float deltaX = event.getRawX() - downX;
                // A cancel never dismisses. For example, a row 800 px wide is dismissed only by an
                // up event more than 400 px away from the touch-down point.
                boolean dismiss = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(deltaX) > rowView.getWidth() / 2;
                downView = null;
                downPosition = ListView.INVALID_POSITION;
                if (dismiss) {
                    rowView.animate().translationX(deltaX > 0 ? rowView.getWidth() : -rowView.getWidth())
                            .setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The translation is reset before reporting so that the row
                                    // view, which the list can reuse for another item, is not left
                                    // off screen.
                                    rowView.setTranslationX(0);
                                    callbacks.onDismiss(listView, new int[] { position });
                                }
                            });
                } else if (swiping) {
                    rowView.animate().translationX(0).setDuration(ANIMATION_TIME);
                }
                boolean wasSwiping = swiping;
                swiping = false;
                // The up event is consumed only after a swipe, so a plain tap still reaches the
                // list as a click.
                return wasSwiping;
            }
        }
        return false;
    }
}
