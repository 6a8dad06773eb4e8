/*
 * Lists the user's favourite cinemas by name. A tap on a row builds an intent for
 * CinemaDetailsActivity that carries the cinema's house ID and name. The intent goes to the
 * callback, which is left to start it. Rows are tagged with their FavouriteCinema at bind time,
 * and onClick reads that tag back.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.FavouriteCinema;
import com.zaltevia.cinemapp.ui.activities.CinemaDetailsActivity;
import com.zaltevia.cinemapp.ui.interfaces.CinemaIntentCallback;
import com.zaltevia.cinemapp.ui.views.FavouriteCinemaViewHolder;

import java.util.List;

public class FavCinemaAdapter extends RecyclerView.Adapter<FavouriteCinemaViewHolder> implements View.OnClickListener {

    private final CinemaIntentCallback mCallback;
    private final List<FavouriteCinema> favouriteCinemas;

    /**
     * The list is kept by reference, so changes to the caller's list appear once the adapter is
     * notified.
     */
    public FavCinemaAdapter(List<FavouriteCinema> favouriteCinemas, CinemaIntentCallback mCallback) {
        this.favouriteCinemas = favouriteCinemas;
        this.mCallback = mCallback;
    }

    @NonNull
    @Override
    public FavouriteCinemaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This adapter is the holder's click listener, so taps on a row arrive in onClick.
        return FavouriteCinemaViewHolder.newInstance(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_favourite_cinema, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteCinemaViewHolder holder, int position) {
        FavouriteCinema favouriteCinema = favouriteCinemas.get(position);
        // A null entry keeps its row with its tag and name cleared, so onClick ignores a tap on
        // it.
        if(favouriteCinema != null) {
            holder.setCinemaTag(favouriteCinema);
            holder.setCinemaName(favouriteCinema.getCinemaName());
        } else {
            holder.setCinemaTag(null);
            holder.setCinemaName("");
        }
    }

    @Override
    public int getItemCount() {
        return favouriteCinemas.size();
    }

    @Override
    public void onClick(View v) {
        FavouriteCinema favouriteCinema = (FavouriteCinema) v.getTag();
        if(favouriteCinema != null) {
            // Only the house ID and the display name are forwarded to the detail screen.
            Intent intentCinemaDetail = buildCinemaIntent(favouriteCinema.getHouseId(), favouriteCinema.getCinemaName());
            mCallback.onCinemaSelected(intentCinemaDetail);
        }
    }

    private Intent buildCinemaIntent(String cinemaId, String cinemaName) {
        // The intent uses the application context from CinemApp and the same KEY_CINEMA_ID and
        // KEY_CINEMA_NAME keys as the movie intents in the other adapters.
        Intent intent = new Intent(CinemApp.getInstance(), CinemaDetailsActivity.class);
        intent.putExtra("KEY_CINEMA_ID", cinemaId);
        intent.putExtra("KEY_CINEMA_NAME", cinemaName);
        return intent;
    }
}
