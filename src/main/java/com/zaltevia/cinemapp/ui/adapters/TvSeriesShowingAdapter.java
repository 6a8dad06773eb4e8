/*
 * Lists the seasons of a TV series, showing each one's air date, overview, name and poster. The
 * list comes from the series details at construction and can be swapped by SetSeriesTVDetails,
 * which does not notify, so the caller must refresh the view itself.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.MMDBSeriesDetails;
import com.zaltevia.cinemapp.model.api.Season;
import com.zaltevia.cinemapp.ui.interfaces.TVDetailCallback;
import com.zaltevia.cinemapp.ui.views.TvSeriesShowingHolder;

import java.util.List;

public class TvSeriesShowingAdapter extends RecyclerView.Adapter<TvSeriesShowingHolder> {

    private List<Season> seasons;

    /**
     * tvDetails and its season list must be non-null, because getItemCount reads the list's size.
     */
    public TvSeriesShowingAdapter(MMDBSeriesDetails tvDetails, TVDetailCallback callback){

        this.seasons = tvDetails.getSeasons();
    }

    /**
     * Only swaps the reference. Rows change after the caller notifies.
     */
    public void SetSeriesTVDetails(List<Season> seasonsList){

        seasons = seasonsList;
    }

    @Override
    public TvSeriesShowingHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_tv_serie_detail,parent,false);

        return TvSeriesShowingHolder.newInstance(view,this);

    }

    @Override
    public void onBindViewHolder(TvSeriesShowingHolder holder, int position) {

        final Season tvDetails = seasons.get(position);

        // A null season runs none of the setters for that row.
        if (tvDetails != null) {

            holder.setmAirDate(tvDetails.getAir_date());
            holder.setmOveriview(tvDetails.getOverview());
            holder.setmTextSeriesTitle(tvDetails.getName());
            // The poster URI is a fixed image base path followed by the season's poster path.
            holder.setmSeriesimg(Uri.parse("https://image.tmdb.org/t/p/w300//" + tvDetails.getPoster_path()));

        }

    }

    @Override
    public int getItemCount() {
        return seasons.size();

    }


}
