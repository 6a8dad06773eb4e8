/*
 * Measures a scrolling view that sits under an AppBarLayout in a CoordinatorLayout. The view gets
 * a fixed height that already counts the app bar's scroll range, so it does not change size as the
 * bar collapses. When the conditions are not met it returns false, and the default measuring is
 * used.
 */
package com.zaltevia.cinemapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FixedHeightScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public FixedHeightScrollingViewBehavior() {
        super();
    }

    public FixedHeightScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static AppBarLayout findFirstAppBarLayout(List<View> views) {
        int i = 0;

        for (int z = views.size(); i < z; ++i) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }

        return null;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Only children that ask for MATCH_PARENT height are handled. Any other height falls back
        // to the default measurement.
        if (child.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) { return false; }

        List<View> dependencies = parent.getDependencies(child);

        if (dependencies.isEmpty()) { return false; }

        AppBarLayout appBarLayout = findFirstAppBarLayout(dependencies);

        // The app bar's measured height and scroll range are only valid after it has been laid
        // out. Before that, the default path is used.
        if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
            if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                ViewCompat.setFitsSystemWindows(child, true);
            }

            int scrollRange = appBarLayout.getTotalScrollRange();

            // Example: parent 1000 px, app bar measured 300 px, scroll range 200 px, heightUsed 0
            // gives 1000 - 300 + min(200, 1000) = 900 px. That fills the space left once the bar
            // has scrolled away by 200 px.
            int availableHeight = parent.getHeight() - appBarLayout.getMeasuredHeight() + Math.min(scrollRange, parent.getHeight() - heightUsed);

            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.EXACTLY);

            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

            return true;
        }

        return false;
    }
}
