/*
 * Builds the home screen list as a flat sequence of typed items: an optional custom banner, a
 * movies row, a TV series row, a heading, then one row per cinema. RecyclerView renders these
 * through view types equal to each item type's ordinal. Call setBanner before setCinemas, because
 * compileItems reads the banner while rebuilding the items. Movie and TV data may arrive before or
 * after their row views exist, so each is cached in a field and pushed into the row view once it
 * is created. Tapping a cinema opens CinemaMatchTabActivity for that house, and the heading's
 * refresh button posts a RefreshLocationEvent guarded by isRefreshing.
 */
package com.zaltevia.cinemapp.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.ads.AdLayout;
import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.Banner;
import com.zaltevia.cinemapp.model.User;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.MMDBTVSeries;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.model.events.RefreshLocationEvent;
import com.zaltevia.cinemapp.ui.activities.CinemaMatchTabActivity;
import com.zaltevia.cinemapp.ui.adapters.items.WhatsOnItem;
import com.zaltevia.cinemapp.ui.interfaces.RefreshMoviesCallback;
import com.zaltevia.cinemapp.ui.interfaces.RefreshTVSeriesCallBack;
import com.zaltevia.cinemapp.ui.interfaces.WhatsOnCallback;
import com.zaltevia.cinemapp.ui.views.movie.HeadedMovieRecyclerView;
import com.zaltevia.cinemapp.ui.views.tvseries.HeadedseriesTVRecyclerView;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WhatsOnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, RefreshMoviesCallback, RefreshTVSeriesCallBack {
    private static final String LOG_TAG = "Amazon initialisation";
    private String AMAZON_ID_KEY = "AMAZON_APP_KEY_PLACEHOLDER";
    private Banner banner;
    /**
     * This flag is static, so it is shared by every adapter instance. It is read by the static
     * ViewHolderBanner, which has no reference to the adapter.
     */
    private static boolean useCustomBanner;
    public List<House> cinemas;
    /**
     * compileItems rebuilds this list. Cinema positions in it are stored as view tags, and the
     * click handler uses those tags to find the House.
     */
    private final List<WhatsOnItem> items;
    private final WhatsOnCallback callbackListener;
    private final Context context;
    /**
     * Holds the most recently created row view so later data updates can reach it. The field is
     * overwritten whenever RecyclerView creates a new holder of that type.
     */
    private HeadedMovieRecyclerView moviesRecyclerView;
    private HeadedseriesTVRecyclerView tvseriesRecyclerView;
    private ArrayList<MovieInfo> moviesData;
    private MMDBTVSeries seriesTV;
    /**
     * Set when the refresh button is tapped and cleared by setCinemas or setRefreshingFalse, so
     * only one location refresh runs at a time.
     */
    private boolean isRefreshing;
    private AdLayout adView;
    private boolean isAdSenseHome;

    public WhatsOnAdapter(Context context, WhatsOnCallback callback) {

        this.context = context;
        callbackListener = callback;
        items = new ArrayList<>();
        cinemas = new ArrayList<>();
    }
    /**
     * Stores the caller's list by reference, then rebuilds the items. Clearing isRefreshing
     * afterwards ends a refresh cycle started from the heading.
     */
    public void setCinemas(List<House> cinemas) {
        this.cinemas = cinemas;
        compileItems();
        isRefreshing = false;
    }
    /**
     * A null banner leaves the static useCustomBanner at its previous value but sets isAdSenseHome
     * to false.
     */
    public void setBanner(Banner banner) {
        this.banner = banner;
        if (banner != null) {
            useCustomBanner = banner.useCustomBanner();
        }
        isAdSenseHome = banner != null && banner.useAdSenseHome();
    }
    /**
     * With a custom banner and three cinemas this gives seven items: BANNER, RECYCLER,
     * RECYCLER_TV, HEADING and three CINEMA items. Without the banner it gives six, with the first
     * cinema at position 4.
     */
    private void compileItems() {
        items.clear();

        if (banner != null && banner.useCustomBanner()) {
            WhatsOnItem bannerItem = new WhatsOnItem(WhatsOnItem.Type.BANNER, banner);
            items.add(bannerItem);
        }
        WhatsOnItem recyclerItem = new WhatsOnItem(WhatsOnItem.Type.RECYCLER, null);
        items.add(recyclerItem);
        WhatsOnItem recyclerTVItem = new WhatsOnItem(WhatsOnItem.Type.RECYCLER_TV, null);
        items.add(recyclerTVItem);
        WhatsOnItem headingItem = new WhatsOnItem(WhatsOnItem.Type.HEADING, null);
        items.add(headingItem);
        for (House cinema : cinemas) {
            WhatsOnItem item = new WhatsOnItem(WhatsOnItem.Type.CINEMA, cinema);
                items.add(item);
        }
        notifyDataSetChanged();
    }
    public List<WhatsOnItem> getItems() {
        return items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

       // getItemViewType returns the ordinal of the same enum, so indexing values() recovers the
       // type.
       WhatsOnItem.Type type = WhatsOnItem.Type.values()[viewType];
        switch (type) {
            case CINEMA:
                view = LayoutInflater.from(context).inflate(R.layout.layout_cinema_home, parent, false);
                view.setOnClickListener(this);
                return new ViewHolderCinema(view);
            case BANNER:
                if (banner != null && banner.useCustomBanner()) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_banner, parent, false);
                    return new ViewHolderBanner(view);
                }
                // Without a custom banner the heading layout is used instead
                break;
            // HEADING items, and BANNER items when no custom banner is set, leave the switch and
            // use the heading layout built below.
            case HEADING:
                break;
            case RECYCLER:
                moviesRecyclerView = new HeadedMovieRecyclerView(parent.getContext(), this);
                moviesRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelOffset(R.dimen.headed_recycler_height)
                ));
                moviesRecyclerView.setIcon(R.drawable.ic_movie_black_24dp);
                moviesRecyclerView.setHeading(R.string.newest_movies);

                // Passes the cached movies, or null if none have been loaded yet; setMoviesData
                // fills the row later.
                if (moviesData != null) {
                    moviesRecyclerView.setData(moviesData);
                } else {
                    moviesRecyclerView.setData(null);
                }
                return new ViewHolderRecycler(moviesRecyclerView);
            case RECYCLER_TV:
                tvseriesRecyclerView = new HeadedseriesTVRecyclerView(parent.getContext(), this);
                tvseriesRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelOffset(R.dimen.headed_recycler_height)
                ));
                tvseriesRecyclerView.setIcon(R.drawable.ic_blue_square_1);
                tvseriesRecyclerView.setHeading(R.string.tv_series);

                // If the series have not loaded yet, the row stays empty until setSeriesTV
                // supplies them.
                if (seriesTV != null) {
                    tvseriesRecyclerView.setData(seriesTV);
                }
                return new ViewHolderRecycler(tvseriesRecyclerView);
            default:
                return null;
        }
        // Free versions get the heading layout that carries the ad views, and full versions get
        // the layout without ads.
        if (!Utils.isFullVersion(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.view_icon_heading, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_icon_heading_no_ads, parent, false);
        }
        // The heading starts invisible and is only made visible when a HEADING item is bound.
        view.setVisibility(View.INVISIBLE);
        return new ViewHolderHeading(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhatsOnItem item = getItem(position);
        // The user's country decides how much of the cinema address is shown.
        User user = CinemApp.getInstance().getUser_2();

        switch (item.getType()) {
            case CINEMA:
                // Stores the adapter position so the shared onClick can look up the cinema for
                // this row.
                holder.itemView.setTag(position);
                House cinema = (House) item.getPayload();
                ViewHolderCinema viewHolderCinema = (ViewHolderCinema) holder;
                viewHolderCinema.heading.setText(cinema.getName());
                // For "IT" only the street is shown; every other country gets the full address
                // string.
                if (user.getCountry().equals("IT")) {
                    viewHolderCinema.address.setText(cinema.getAddress().getStreet());
                } else {
                    viewHolderCinema.address.setText(cinema.getAddressString());
                }
                viewHolderCinema.distance.setText(String.format(viewHolderCinema.address.getContext().getString(R.string.miles), cinema.getDistance()));

                // The screen count selects the plural form, and the row shows the count followed
                // by that word.
                String screensPlural = CinemApp.getInstance().getResources().getQuantityString(R.plurals.screens, Integer.valueOf(cinema.getScreens()));
                viewHolderCinema.screens.setText(cinema.getScreens() + " " + screensPlural);
                break;
            case HEADING:
                final ViewHolderHeading viewHolderHeading = (ViewHolderHeading) holder;
                viewHolderHeading.heading.setText(R.string.nearest_cinema);
                viewHolderHeading.icon.setImageResource(R.drawable.ic_location_on_black_24dp);
                viewHolderHeading.itemView.setVisibility(View.VISIBLE);
                break;
            case BANNER:
                final Banner banner = (Banner) item.getPayload();
                if (banner == null || (!banner.useCustomBanner())) {
                    return; //just adsense stuff
                }
                final ViewHolderBanner viewHolderBanner = (ViewHolderBanner) holder;
                ImageView image = viewHolderBanner.image;
                // The image is chosen by the cached language. A tap opens the link for the cached
                // country code with ACTION_VIEW.
                Picasso.with(holder.itemView.getContext())
                        .load(banner.getBanner(PrefUtils.getCachedFormattedLanguage()))
                        .into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(banner.getLink(PrefUtils.getCachedCountryCode())));
                        context.startActivity(browserIntent);
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private WhatsOnItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the item type's ordinal as the view type, which onCreateViewHolder turns back into
        // the enum.
        return getItem(position).getType().ordinal();
    }

    /**
     * Always caches the movies. If the row view already exists, it also gets the data, and the
     * showcase callback is posted 50 ms later on the main looper with that row and the item list.
     * Before the row exists, nothing else happens.
     */
    public void setMoviesData(ArrayList<MovieInfo> movies) {
        this.moviesData = movies;
        if (moviesRecyclerView != null) {
            moviesRecyclerView.setData(movies);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onShowShowcase(moviesRecyclerView, items);
                }
            }, 50);
        }
    }

    private class ViewHolderCinema extends RecyclerView.ViewHolder {
        private final TextView heading;
        private final TextView address;
        private final TextView distance;
        private final TextView screens;

        ViewHolderCinema(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.textCinemaName);
            address = (TextView) itemView.findViewById(R.id.textCinemaAddress);
            setDrawableAlpha(address);
            distance = (TextView) itemView.findViewById(R.id.textCinemaDistance);
            setDrawableAlpha(distance);
            screens = (TextView) itemView.findViewById(R.id.textCinemaScreens);
            setDrawableAlpha(screens);
        }

        /**
         * Sets the first relative compound drawable to alpha 128 of 255, about half opacity, when
         * the array has any entries.
         */
        void setDrawableAlpha(TextView layout) {
            if (layout.getCompoundDrawablesRelative().length > 0) {
                layout.getCompoundDrawablesRelative()[0].setAlpha(128);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Relies on the tag set during binding and on the items not having been rebuilt since
        // then.
        int pos = (int) v.getTag();
        House cinema = (House) items.get(pos).getPayload();
        Intent intent = new Intent(context, CinemaMatchTabActivity.class);
        intent.putExtra("KEY_CINEMA_NAME", cinema.getName());
        intent.putExtra("KEY_CINEMA_ID", cinema.getHouseId());
        intent.putExtra("MODE_CINEMA_FAVOURITE", false);
        context.startActivity(intent);
    }

    private class ViewHolderRecycler extends RecyclerView.ViewHolder {
        ViewHolderRecycler(View view) {
            super(view);
        }
    }

    /**
     * A non-static inner class, so it can read and write the adapter's isAdSenseHome and
     * isRefreshing.
     */
    private class ViewHolderHeading extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView heading;
        final ImageView icon;
        final ImageView refresh;
        final TextView adsText;
        AdView adLayout;


        ViewHolderHeading(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            heading = (TextView) itemView.findViewById(R.id.heading);
            refresh = (ImageView) itemView.findViewById(R.id.refresh);
            adLayout = (AdView) itemView.findViewById(R.id.ad_view);
            adsText = (TextView) itemView.findViewById(R.id.headingAds);

            refresh.setOnClickListener(this);

            // Check for full version
            if (!Utils.isFullVersion(CinemApp.getInstance())) {
                // When the AdSense home flag is set, an ad is loaded. Otherwise the ad label and
                // ad view are hidden.
                if (isAdSenseHome) {
                    loadAdsenseAd(adLayout);
                } else {
                    adsText.setVisibility(View.GONE);
                    adLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Only the first tap posts an event until the refresh cycle is cleared; later taps do
            // nothing.
            if (!isRefreshing) {
                isRefreshing = true;
                EventBus.getDefault().post(new RefreshLocationEvent());
            }
        }
    }

    /**
     * Static, so it can only read the static useCustomBanner and not the adapter's banner.
     */
    private static class ViewHolderBanner extends RecyclerView.ViewHolder {
        ImageView image;
        AdView mAdView;

        ViewHolderBanner(View itemView) {
            super(itemView);

            // When the flag is set, the inflated root is used directly as the image view.
            // Otherwise the root is cast to an AdView and given a default ad request.
            if (useCustomBanner) {
                this.image = (ImageView) itemView;
            }
            else {
                mAdView = (AdView) itemView;
                // Refresh the Ad Banner.
                AdRequest adRequest = new AdRequest.Builder().build();
                if (mAdView != null) {
                    mAdView.loadAd(adRequest);
                }
            }
        }
    }

    /**
     * Forwards reload requests from the movie and TV rows to the screen's callback.
     */
    @Override
    public void onReload() {
        callbackListener.onReload();
    }

    /**
     * Lets the owner end a refresh cycle without passing new cinemas, so the refresh button works
     * again.
     */
    public void setRefreshingFalse() {
        isRefreshing = false;
    }

    /**
     * Uses the same caching pattern as setMoviesData, but without the delayed showcase callback.
     */
    public void setSeriesTV(MMDBTVSeries seriesTV) {
        this.seriesTV = seriesTV;
        if (tvseriesRecyclerView != null) {
            tvseriesRecyclerView.setData(seriesTV);
        }
    }

    /**
     * Initializes the Mobile Ads SDK with the id held in R.string.generic_banner, then loads a
     * default request into the given view. It runs each time a heading holder with AdSense enabled
     * is constructed.
     */
    private  void loadAdsenseAd(AdView adView) {
        MobileAds.initialize(CinemApp.getInstance(), context.getString(R.string.generic_banner));

        // Refresh the Ad Banner.
        AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
    }
}
