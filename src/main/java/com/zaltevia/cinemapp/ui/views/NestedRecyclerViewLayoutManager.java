/*
 * A LinearLayoutManager that computes its own measured size in onMeasure instead of relying on the
 * parent's spec. For each adapter item it measures a scrap view with UNSPECIFIED specs and adds
 * the result along the layout's orientation. The cross-axis size is taken from the first pass. An
 * EXACTLY spec on either axis replaces the computed value. Both constructors are private.
 */
package com.zaltevia.cinemapp.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that sizes itself from the measured size of its children
 */
class NestedRecyclerViewLayoutManager extends LinearLayoutManager {

    private static final String TAG = NestedRecyclerViewLayoutManager.class.getSimpleName();
    /**
     * This is a reused scratch array: [0] holds the width and [1] the height, each including
     * margins. It is overwritten on each measureScrapChild call.
     */
    private final int[] mMeasuredDimension = new int[2];

    private NestedRecyclerViewLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // With three passes each measuring 100 by 150 px, a horizontal layout gets width 300 and
        // height 150, and a vertical one gets width 100 and height 450. With zero items both stay
        // 0.
        for (int i = 0; i < getItemCount(); i++) {

            // UNSPECIFIED mode lets the measured view report its natural size rather than one
            // bounded by the parent.
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

            if (getOrientation() == HORIZONTAL) {
                width += mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height += mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // EXACTLY replaces the computed width, then falls through to the empty cases. AT_MOST and
        // UNSPECIFIED keep the computed width, without clamping it to widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // The height follows the same rule: only EXACTLY overrides the computed value.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private NestedRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        try {
            View view = recycler.getViewForPosition(0);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // getChildMeasureSpec combines the incoming spec, the layout manager's padding and the
            // view's LayoutParams size, so MATCH_PARENT, WRAP_CONTENT and fixed sizes are each
            // honoured.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are added so that the summed size includes the spacing between items.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The view is returned to the recycler so that the following layout pass can reuse it.
            recycler.recycleView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
