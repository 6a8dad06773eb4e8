package com.zaltevia.cinemapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The quiz's question pager: while not swipeable, only the quiz moves it on (setCurrentItem
 * after an answer), so a question can't be skipped by swiping.
 */
public class QuizViewPager extends ViewPager {

    private boolean swipeable = true;

    public QuizViewPager(Context context) {
        super(context);
    }

    public QuizViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }
}
