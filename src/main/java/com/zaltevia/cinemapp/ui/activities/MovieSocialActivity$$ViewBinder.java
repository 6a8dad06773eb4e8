/*
 * Binds three required views from the layout by id into MovieSocialActivity's toolbar, pager and
 * tab fields. Each lookup fails with an error naming the field if its view is missing. Each cast
 * takes the field's declared type.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;

public class MovieSocialActivity$$ViewBinder<T extends com.zaltevia.cinemapp.ui.activities.MovieSocialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
  }

  /**
   * Clears the three view fields so the target holds no views once unbound.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
