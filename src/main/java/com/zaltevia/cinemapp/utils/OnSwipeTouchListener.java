/*
 * Turns raw touch events into swipe callbacks that subclasses override. Horizontal swipes are
 * detected in onTouch, either when the accumulated move distance passes 100 pixels or when the
 * distance from down to up passes 50 pixels. Vertical flings and the show-press signal come from a
 * GestureDetector that sees every event. The swapped flag, reset on each ACTION_DOWN, allows at
 * most one left or right callback per gesture.
 */
package com.zaltevia.cinemapp.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    /**
     * Signed running sum of x changes since ACTION_DOWN; left movement makes it negative.
     */
    private float mHorizontalDistance;
    private float mVerticalDistance;
    private float mPreviousX;
    private float mPreviousY;
    private float x2, x1;
    /**
     * Becomes true once a horizontal callback has fired for the current gesture.
     */
    private boolean swapped;

    public OnSwipeTouchListener (Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                Log.i("Swipe: action down", String.valueOf(x1));
                // Per-gesture state starts over here, which re-enables horizontal callbacks.
                mHorizontalDistance = mVerticalDistance = 0;
                mPreviousX = event.getX();
                mPreviousY = event.getY();
                swapped = false;
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                Log.i("Swipe: action up", String.valueOf(x2));
                // Example: down at x 200 and up at 140 gives -60, so onSwipeLeft fires, unless a
                // move event already fired it.
                float deltaX = x2 - x1;

                if (deltaX < -50 && !swapped) {
                    Log.i("Swipe: trig ", "Delta < 50");
                    onSwipeLeft();
                    swapped = true;
                } else if (deltaX > 50 && !swapped) {
                    Log.i("Swipe: trig ", "Delta > 50");
                    onSwipeRight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Example: moves from 200 to 170 to 90 sum to -30 and then -110, so left fires on
                // the second move, and swapped suppresses the check on release.
                mHorizontalDistance += x - mPreviousX;
                mVerticalDistance += Math.abs(y- mPreviousY);
                mPreviousX = x;
                mPreviousY = y;
                Log.i("Swipe: action move", String.valueOf(mHorizontalDistance));
                float mH = mHorizontalDistance;
                Log.i("Swipe: action diff", String.valueOf(mH));
                if ((mH < -100) && !swapped){
                    swapped = true;
                    Log.i("Swipe: trig ", "mhoriz < 100");
                    onSwipeLeft();
                } else if ((mH > 100) && !swapped){
                    swapped = true;
                    Log.i("Swipe: trig ", "mhoriz > 100");
                    onSwipeRight();
                }
                break;

        }
        // onDown returns true, so the detector claims ACTION_DOWN and this view keeps receiving
        // the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onCloseDown();

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum fling distance in pixels and speed in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 10;
        private static final int SWIPE_VELOCITY_THRESHOLD = 10;

        @Override
        public void onShowPress(MotionEvent e) {
            // The detector reports a show press when the finger stays down briefly without moving
            // or lifting.
            OnSwipeTouchListener.this.onCloseDown();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;
            // Any exception, such as one caused by a missing start event, is printed and the fling
            // is reported as not handled.
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Horizontal flings only mark the event handled, since left and right come from
                // onTouch. Screen y grows downward, so diffY of 40 calls onSwipeBottom and -40
                // calls onSwipeTop.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        OnSwipeTouchListener.this.onSwipeBottom();
                    } else {
                        OnSwipeTouchListener.this.onSwipeTop();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

}
