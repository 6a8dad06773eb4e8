/*
 * App bar behaviour that changes nested flings. The pre-scroll hook records the direction of the
 * last drag. The fling hook turns the velocity sign to match that drag. For an upward fling in a
 * RecyclerView, it marks the fling consumed only when the list is well away from its top.
 */
package com.zaltevia.cinemapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Adapter position of the first attached child beyond which a negative fling counts as
     * consumed.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;


    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Example: a velocity of 1500 after a drag with dy of -10 becomes -1500, so the fling
        // never goes against the last drag direction.
        if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final int travelDistance = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // consumed is true when the first child's adapter position is 4 or more, and false at
            // 0 to 3. Example: position 10 gives true, position 2 gives false.
            consumed = travelDistance > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        isPositive = dy > 0;
    }

}
