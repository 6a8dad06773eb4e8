/*
 * Supplies a single pager page, a CinemaListFragment titled with the "nearby" string. Because
 * getCount returns 1, the pager asks only for position 0, and every position produces the same
 * fragment type.
 */
package com.zaltevia.cinemapp.ui.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.fragments.CinemaListFragment;

public class CinemaListPagerAdapter  extends FragmentPagerAdapter {

    public CinemaListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment ;
        switch (position) {
            case 0:
                // Position 0 and the default branch both return a new CinemaListFragment.
                return CinemaListFragment.newInstance();
            default:
                fragment = CinemaListFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0: return CinemApp.getInstance().getString(R.string.nearby);
            case 1: return CinemApp.getInstance().getString(R.string.search);
        }

        return null;
    }

    @Override
    public int getCount() {
        // A count of 1 gives one page, so only position 0 is ever requested for items and titles.
        return 1;
    }
}
