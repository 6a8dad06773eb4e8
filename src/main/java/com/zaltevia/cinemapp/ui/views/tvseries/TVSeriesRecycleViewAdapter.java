/*
 * Supplies the card views for the horizontal TV series strip. setTVSeries replaces the list of
 * Result items and triggers a full rebind. onCreateViewHolder inflates one card layout per holder,
 * and onBindViewHolder copies an item's poster, name and popularity into it. Each bound card's
 * root view carries its adapter position as a tag, which the holder's click handler reads back to
 * find the item and open TVDetailActivity with its name and ID.
 */
package com.zaltevia.cinemapp.ui.views.tvseries;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.model.api.Result;
import com.zaltevia.cinemapp.ui.activities.TVDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

class TVSeriesRecycleViewAdapter extends RecyclerView.Adapter<TVSeriesRecycleViewAdapter.MovieViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before any data arrives.
     */
    private List<Result> mmdbtvSeries = new ArrayList<>();

    public TVSeriesRecycleViewAdapter() {}

    /**
     * Returns whole days from startDate to endDate, truncated toward zero: 36 hours later gives 1,
     * 36 hours earlier gives -1, and anything under 24 hours either way gives 0.
     */
    private static long daysBetween(final Calendar startDate, final Calendar endDate) {
        final long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    public void setTVSeries(@NonNull List<Result> mmdbtvSeries) {
        // Keeps the caller's list object itself, not a copy; notifyDataSetChanged then rebinds
        // every visible card, since no finer change is reported.
        this.mmdbtvSeries = mmdbtvSeries;
        this.notifyDataSetChanged();
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_card_whats_on, parent, false);
        return new MovieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        Result movieInfo = mmdbtvSeries.get(position);
        // Holders are recycled across positions, so the tag must be reset on every bind for
        // onClick to look up the item now shown.
        holder.itemView.setTag(position);
        holder.setPosterImage(movieInfo.getPoster());
        holder.setMovieTitle(movieInfo.getName());
        // The popularity value is what fills the text_days view.
        holder.setAge(movieInfo.getPopularity());
    }

    /**
     * Turns the day count from now to the release date into a label. A count of 0 gives the today
     * string, a future date gives the preview string, and a past date gives its absolute count
     * followed by the matching plural. For example, a release three days ago gives diff -3, which
     * yields 3 and the quantity string for 3.
     */
    @NonNull
    private String getDaysBetweenText(final MovieInfo movieInfo) {


        final long diff;
        if(CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            diff = daysBetween(Calendar.getInstance(), movieInfo.getReleaseDateIT());
        }else
            diff = daysBetween(Calendar.getInstance(), movieInfo.getReleaseDateIT());

        if (diff == 0)
        {
            return CinemApp.getInstance().getString(R.string.today);
        }
        else if (diff > 0)
        {
            return CinemApp.getInstance().getString(R.string.movie_release_date_preview);
        }

        final long days = Math.abs(diff);
        return String.format("%s %s", days, CinemApp.getInstance().getResources().getQuantityString(R.plurals.days, (int) days));
    }

    @Override
    public int getItemCount() {
        return mmdbtvSeries.size();
    }

    /**
     * setPosterImage tolerates a missing poster view, but the title and days views are used
     * without a null check.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageMoviePoster;
        private final TextView mTextMovieTitle;
        private final TextView textDays;
        private final TextView textMovieMatch;

        MovieViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mImageMoviePoster = itemView.findViewById(R.id.imageMoviePoster);
            mTextMovieTitle = itemView.findViewById(R.id.textViewMovieTitle);
            textDays = itemView.findViewById(R.id.text_days);
            textMovieMatch = itemView.findViewById(R.id.textMovieMatch);

            // Layouts without the match view skip its setup entirely.
            if (textMovieMatch == null) return;

            textMovieMatch.setText(R.string.tv_match);
            textMovieMatch.setTag(itemView.getTag());
            textMovieMatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = (Integer) MovieViewHolder.this.itemView.getTag();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The tag read here is the position stored by onBindViewHolder.
            int position = (Integer) view.getTag();
            Result movieHref = mmdbtvSeries.get(position);
            // Items without an ID open nothing, because the detail screen receives the ID under
            // the "0" extra.
            if (movieHref.getID() == null) return;

            Intent mIntent = new Intent(CinemApp.getInstance(), TVDetailActivity.class);
            mIntent.putExtra("name", movieHref.getName());
            mIntent.putExtra("0", movieHref.getID());
            view.getContext().startActivity(mIntent);
        }

        void setMovieTitle(String movieTitle) {
            mTextMovieTitle.setText(movieTitle);
        }

        void setPosterImage(String posterURL) {
            if (mImageMoviePoster != null) {
                // An empty URL loads the placeholder drawable itself. Otherwise the placeholder
                // shows until the download finishes, and fit() scales the image to the ImageView's
                // measured size.
                if (!posterURL.equals("")) {
                    Picasso.with(CinemApp.getInstance()).load(posterURL)
                            .placeholder(R.drawable.movie_placeholder).fit().into(mImageMoviePoster);
                } else{
                    Picasso.with(CinemApp.getInstance()).load(R.drawable.movie_placeholder)
                            .fit().into(mImageMoviePoster);
                }
            }
        }

        void setAge(String mAge) {
            textDays.setText(mAge);
        }
    }
}
