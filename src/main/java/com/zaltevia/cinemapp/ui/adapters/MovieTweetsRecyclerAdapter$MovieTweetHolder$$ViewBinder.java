/*
 * Fills a MovieTweetHolder's title, description, time and profile image fields by looking up their
 * resource ids in the row view, and nulls them again on unbind. ButterKnife.bind in the holder's
 * constructor is what invokes this binder.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;

public class MovieTweetsRecyclerAdapter$MovieTweetHolder$$ViewBinder<T extends MovieTweetsRecyclerAdapter.MovieTweetHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted field name appears
    // in that error.
    view = finder.findRequiredView(source, R.id.tweet_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.tweet_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tweet_description, "field 'description'");
    target.description = (TextView) finder.castView(view, R.id.tweet_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.tweet_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.tweet_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.profile_imageview, "field 'profileImage'");
    target.profileImage = (ImageView) finder.castView(view, R.id.profile_imageview, "field 'profileImage'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.description = null;
    target.time = null;
    target.profileImage = null;
  }
}
