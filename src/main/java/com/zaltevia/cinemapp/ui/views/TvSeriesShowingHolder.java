/*
 * Holds the views for one TV series row: the title, air date, overview text and image, each set
 * through its own setter. The text setters pass their strings straight to the matching TextView.
 * The image setter loads through Picasso, and a null uri shows the placeholder drawable. No click
 * listener or tag is set on the row.
 */
package com.zaltevia.cinemapp.ui.views;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.adapters.TvSeriesShowingAdapter;
import com.squareup.picasso.Picasso;

public class TvSeriesShowingHolder extends RecyclerView.ViewHolder {
    private final View view;
    /**
     * These fields are package-private, so code in this package can reach the views directly as
     * well as through the setters.
     */
    TextView mTextSeriesTitle;
    TextView mAirDate;
    TextView mOveriview;
    ImageView mSeriesimg;

    public TvSeriesShowingHolder(View itemView) {
        super(itemView);
        view = itemView;
        mTextSeriesTitle = itemView.findViewById(R.id.textTitleSeries);
        mAirDate = itemView.findViewById(R.id.textAirDate);
        mOveriview = itemView.findViewById(R.id.textOverviewSerie);
        mSeriesimg = itemView.findViewById(R.id.img_serie);
    }


    /**
     * The holder is built from itemView alone, and the adapter argument plays no part in it.
     */
    public static TvSeriesShowingHolder newInstance(View itemView, final TvSeriesShowingAdapter mAdapter) {
        return new TvSeriesShowingHolder(itemView);
    }

    public void setmTextSeriesTitle(String title) {
        this.mTextSeriesTitle.setText(title);
    }

    public void setmAirDate(String title) {
        this.mAirDate.setText(title);
    }

    public void setmOveriview(String title) {
        this.mOveriview.setText(title);
    }

    /**
     * A null uri cancels any pending load and shows the placeholder.
     */
    public void setmSeriesimg(Uri uri) {
        // A non-null uri shows the placeholder while loading, and fit() scales the image to the
        // view's size.
        if (uri != null) {
            Picasso.with(CinemApp.getInstance())
                    .load(uri)
                    .placeholder(R.drawable.movie_placeholder)
                    .fit()
                    .into(mSeriesimg);
        } else {
            Picasso.with(CinemApp.getInstance()).cancelRequest(mSeriesimg);
            mSeriesimg.setImageResource(R.drawable.movie_placeholder);
        }
    }
}
