/*
 * ButterKnife binder for BrowseMovie: bind() finds the toolbar, tabs and viewpager views in the
 * given source and assigns them to the activity's package-visible fields, throwing if a required
 * view is absent or of the wrong type; unbind() clears those fields again. The field names and
 * view IDs here must match BrowseMovie and its layout.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;
import com.google.android.material.tabs.TabLayout;

public class BrowseMovie$$ViewBinder<T extends com.zaltevia.cinemapp.ui.activities.BrowseMovie> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
        target.mTabLayout = (TabLayout) finder.castView(view, R.id.tabs, "field 'mTabLayout'");
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
