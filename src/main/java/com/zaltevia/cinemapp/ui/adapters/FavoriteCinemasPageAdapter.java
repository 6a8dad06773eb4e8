/*
 * Pages through five days of favourite cinemas. Each page is a FavoriteCinemasFragment built from
 * its position and the current favourites list, and titled by Utils.getTabFormattedDate(position).
 * Because getItemPosition returns POSITION_NONE, updateFavCinemas makes the pager drop and rebuild
 * every page with the new list.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.ui.fragments.FavoriteCinemasFragment;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;

public class FavoriteCinemasPageAdapter extends FragmentStatePagerAdapter {
    private ArrayList<FavouriteCinema> favCinemas;


    public FavoriteCinemasPageAdapter(FragmentManager fm, ArrayList<FavouriteCinema> favCinemas) {
        super(fm);
        this.favCinemas = favCinemas;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each position, and it receives the list held at that moment.
        return FavoriteCinemasFragment.newInstance(position, favCinemas);
    }

    @Override
    public int getCount() {
        // Positions 0 to 4 give five pages.
        return 5;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getTabFormattedDate(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every fragment is reported as gone, so after notifyDataSetChanged each page is recreated
        // and picks up the new favCinemas.
        return POSITION_NONE;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateFavCinemas(ArrayList<FavouriteCinema> favCinemas) {
        this.favCinemas = favCinemas;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // An IllegalStateException thrown while a page is destroyed is caught and printed, so the
        // pager goes on instead of crashing.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
