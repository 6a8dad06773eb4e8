/*
 * Binds NewsCinema's three view fields. bind looks up each id with findRequiredView, which fails
 * with the quoted field description when a view is absent, and casts the view to the field's type.
 * unbind sets the same fields back to null. Because the fields are assigned directly, they must
 * stay non-private on NewsCinema.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;

public class NewsCinema$$ViewBinder<T extends NewsCinema> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tweets_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.tweets_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tweets_listnewview, "field 'mtweets_listnewview'");
    target.mtweets_listnewview = (ListView) finder.castView(view, R.id.tweets_listnewview, "field 'mtweets_listnewview'");
    view = finder.findRequiredView(source, R.id.textNoTweets, "field 'textNoTweets'");
    target.textNoTweets = (TextView) finder.castView(view, R.id.textNoTweets, "field 'textNoTweets'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mtweets_listnewview = null;
    target.textNoTweets = null;
  }
}
