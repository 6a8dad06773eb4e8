/*
 * Lists cinemas, each a House, with name, address, screen count and distance. The caller's list is
 * kept by reference, so the caller's changes appear on the next notify. A tap reads the House back
 * from the clicked view's tag and passes its id and name to the listener.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.ui.views.CinemaViewHolder;

import java.util.ArrayList;

public class NearbyCinemasAdapter extends RecyclerView.Adapter<CinemaViewHolder> implements View.OnClickListener {

    private final ArrayList<House> cinemas;
    private final OnCinemaSelectedListener mCallback;

    public NearbyCinemasAdapter(ArrayList<House> cinemas, OnCinemaSelectedListener callback) {

        this.cinemas = cinemas;
        this.mCallback = callback;

    }

    @Override
    public CinemaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;

        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cinema, parent, false);

        // The adapter is handed to the holder as the click listener, so taps come back to onClick
        // here.
        CinemaViewHolder viewHolder = CinemaViewHolder.newInstance(itemView, this);

        itemView.setTag(viewHolder);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(CinemaViewHolder holder, int position) {

            House currentHouse = cinemas.get(position);

        // Stores the House that onClick later casts back from the view tag.
        holder.setCinemaTag(currentHouse);
        holder.setCinemaName(currentHouse.getName());

        // If the current user's country is exactly "IT", only the street is shown; any other
        // country gets the full address string. getUser_2() and its country must be non-null here.
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {

            holder.setCinemaAddress(currentHouse.getAddress().getStreet());

        } else {

            holder.setCinemaAddress(currentHouse.getAddressString());
        }

        holder.setCinemaScreens(currentHouse.getScreens());
        holder.setCinemaDistance(currentHouse.getDistance());

        }

    @Override
    public int getItemCount() {

        return cinemas.size();

    }

    /**
     * The cast relies on setCinemaTag having put the House on the clicked view.
     */
    @Override
    public void onClick(View view) {

        House cinemaItem = (House) view.getTag();
        mCallback.onCinemaSelected(cinemaItem.getHouseId(), cinemaItem.getName());

    }

    public interface OnCinemaSelectedListener {

        /**
         * Gets the chosen cinema's id and display name.
         */
        Intent onCinemaSelected(String houseID, String houseName);

    }
}
