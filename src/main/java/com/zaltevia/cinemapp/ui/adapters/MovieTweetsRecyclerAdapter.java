/*
 * Shows a list of twitter4j statuses. addStatus appends a batch and redraws. Each row's
 * MovieTweetHolder gets its view fields from ButterKnife at construction, then bindView loads the
 * author's avatar and sets the tweet text.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class MovieTweetsRecyclerAdapter extends RecyclerView.Adapter<MovieTweetsRecyclerAdapter.MovieTweetHolder>{

    /**
     * Owned by the adapter. Nothing in this class removes entries.
     */
    private final List<Status> statusList = new ArrayList<>();

    @Override
    public MovieTweetHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_movie_tweet,parent,false);

        return new MovieTweetHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieTweetHolder holder, int position) {

        holder.bindView(statusList.get(position));
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    /**
     * Appends, never replaces: passing the same batch twice shows every status twice.
     */
    public void addStatus(final List<Status> statusList){
        this.statusList.addAll(statusList);
        notifyDataSetChanged();
    }

    static class MovieTweetHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView description;
        TextView time;
        ImageView profileImage;

        MovieTweetHolder(final View view){

            super(view);
            // Must run before bindView, which reads profileImage and description.
            ButterKnife.bind(this,view);

        }

        /**
         * Loads the author's HTTPS profile image through Picasso, scaled to fit the view, then
         * sets the status text.
         */
        void bindView(final Status status){

            Picasso.with(profileImage.getContext())
                    .load(status.getUser().getProfileImageURLHttps())
                    .fit().into(profileImage);

            description.setText(status.getText());
        }

    }
}
