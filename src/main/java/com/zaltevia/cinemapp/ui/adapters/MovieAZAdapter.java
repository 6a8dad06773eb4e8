/*
 * Declares a list adapter that inflates movie detail cards, along with a selection listener
 * interface. The constructor writes the movie list and the callback into static fields, so each
 * new instance replaces them for every instance of the class.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.Movie;

import java.util.ArrayList;

public class MovieAZAdapter extends RecyclerView.Adapter<MovieAZAdapter.ViewHolder> {

    private static ArrayList<Movie> movies = new ArrayList<>();

    private static OnMovieSelectedListener mCallback;

    public MovieAZAdapter(ArrayList<Movie> movies, OnMovieSelectedListener callback) {

        MovieAZAdapter.movies = movies;
        MovieAZAdapter.mCallback = callback;

    }

    @Override
    public MovieAZAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_detail_card, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {

        return 0;

    }

    /**
     * Registers itself as the click listener of the whole item view when it is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final View view;

        ViewHolder(View itemView) {

            super(itemView);
            view = itemView;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {



        }

    }

    /**
     * Package-private, so only classes in this package can implement it. Selection is reported as
     * a single id string.
     */
    interface OnMovieSelectedListener {

        void onMovieSelected(String imdbID);

    }


}
