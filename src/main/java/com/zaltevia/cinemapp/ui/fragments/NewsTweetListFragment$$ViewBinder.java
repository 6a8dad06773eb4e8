/*
 * Butter Knife binder for NewsTweetListFragment. bind finds each of four required views by id,
 * casts it to the field's type and stores it on the target's package-private field; unbind sets
 * the same four fields back to null. The quoted field descriptions are what Butter Knife reports
 * if a view is absent or has the wrong type.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;

public class NewsTweetListFragment$$ViewBinder<T extends NewsTweetListFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tweets_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.tweets_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.tweets_listview, "field 'mTweetsListView'");
        target.mTweetsListView = (ListView) finder.castView(view, R.id.tweets_listview, "field 'mTweetsListView'");
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressbar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.textNoTweets, "field 'textNoTweets'");
        target.textNoTweets = (TextView) finder.castView(view, R.id.textNoTweets, "field 'textNoTweets'");
    }

    /**
     * Nulling the fields lets the fragment's null checks detect that its views are gone.
     */
    @Override public void unbind(T target) {
        target.mSwipeRefreshLayout = null;
        target.mTweetsListView = null;
        target.progressBar = null;
        target.textNoTweets = null;
    }
}
