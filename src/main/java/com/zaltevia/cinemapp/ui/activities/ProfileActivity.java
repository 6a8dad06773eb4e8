/*
 * The same user id goes to all three fragments. They are added to the pager adapter in tab order
 * before the pager receives it, and the tab strip then takes its labels from the adapter's page
 * titles.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.adapters.MovieSocialPageAdapter;
import com.zaltevia.cinemapp.ui.fragments.ProfileCheckinsFragment;
import com.zaltevia.cinemapp.ui.fragments.ProfileFavCinemasFragment;
import com.zaltevia.cinemapp.ui.fragments.ProfileFriendsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

/**
 * A user's profile (KEY_USER_ID, titled KEY_USER_NAME): their check-ins, favourite cinemas and
 * friends, one tab each.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("KEY_USER_NAME"));

        // Read once and handed to every page; if the extra is absent, each fragment gets null.
        String userId = getIntent().getStringExtra("KEY_USER_ID");
        MovieSocialPageAdapter adapter = new MovieSocialPageAdapter(getSupportFragmentManager());
        adapter.addFragment(ProfileCheckinsFragment.newInstance(userId), getString(R.string.profile_tab_check_ins));
        adapter.addFragment(ProfileFavCinemasFragment.newInstance(userId), getString(R.string.profile_tab_cinemas));
        adapter.addFragment(ProfileFriendsFragment.newInstance(userId), getString(R.string.profile_tab_friends));
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Builds one tab per adapter page, labelled from getPageTitle, and keeps tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
