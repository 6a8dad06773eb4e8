/*
 * Lists cinemas (House entries) with name, address, screen count and distance. Tapping a row
 * reports that cinema's house id and name to an OnCinemaSelectedListener.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.House;

import java.util.ArrayList;

public class CinemaAdapter extends RecyclerView.Adapter<CinemaAdapter.ViewHolder> {
    /**
     * Both fields are static so the static ViewHolder can read them. Each new CinemaAdapter
     * replaces them for every instance, so only the most recently built adapter's list and
     * listener are used.
     */
    private static OnCinemaSelectedListener mCallback;
    private static ArrayList<House> cinemas = new ArrayList<>();

    public CinemaAdapter(ArrayList<House> arrayList, OnCinemaSelectedListener callback) {
        // The passed list is kept, not copied, so later changes to it appear at the next bind or
        // click.
        cinemas = arrayList;
        mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cinema, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTextViewCinemaTitle.setText(cinemas.get(position).getName());
        holder.mTextViewCinemaAddress.setText(cinemas.get(position).getAddressString());
        // The screens label comes from a string resource, while the "Dist: " prefix for the
        // distance is fixed text.
        holder.mTextViewCinemaScreens.setText(CinemApp.getInstance().getString(R.string.cinema_list_screens) + " : " + cinemas.get(position).getScreens());
        holder.mTextViewCinemaMoviesShowing.setText("Dist: " + cinemas.get(position).getDistance());
    }

    @Override
    public int getItemCount() {
        return cinemas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mTextViewCinemaTitle;
        final TextView mTextViewCinemaAddress;
        final TextView mTextViewCinemaScreens;
        final TextView mTextViewCinemaMoviesShowing;
        final View view;

        ViewHolder(View v) {
            super(v);
            this.view = v;
            mTextViewCinemaTitle = (TextView) v.findViewById(R.id.textCinemaName);
            mTextViewCinemaAddress = (TextView) v.findViewById(R.id.textCinemaAddress);
            mTextViewCinemaScreens = (TextView) v.findViewById(R.id.textCinemaScreens);
            mTextViewCinemaMoviesShowing = (TextView) v.findViewById(R.id.textCinemaDistance);

            // The whole row is the click target, and the holder handles the click itself.
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition indexes the shared static list, so the click reports the cinema
            // shown in that row.
            String houseId = cinemas.get(getLayoutPosition()).getHouseId();
            String cinemaTitle = cinemas.get(getLayoutPosition()).getName();

            mCallback.onCinemaSelected(houseId, cinemaTitle);

        }
    }

    interface OnCinemaSelectedListener {
        void onCinemaSelected(String houseId, String cinemaTitle);
    }
}
