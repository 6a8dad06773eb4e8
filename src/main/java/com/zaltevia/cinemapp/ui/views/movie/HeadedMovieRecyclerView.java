/*
 * Builds, in code, a horizontally scrolling strip of movie cards under a header row of icon and
 * title, with a centered message for when there are no movies. The constructor creates the
 * children and attaches a MovieRecycleViewAdapter; callers then set the icon, heading and data.
 * Tapping the empty message asks the supplied RefreshMoviesCallback to reload. Only the
 * two-argument constructor is public, so no XML attributes or style reach the view and it cannot
 * be inflated from a layout file.
 */
package com.zaltevia.cinemapp.ui.views.movie;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.model.api.House;
import com.zaltevia.cinemapp.model.api.MovieInfo;
import com.zaltevia.cinemapp.ui.interfaces.RefreshMoviesCallback;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HeadedMovieRecyclerView extends RelativeLayout {

    private TextView headingText;
    private ImageView icon;
    private RecyclerView recyclerView;
    private TextView textEmptyMessage;
    private MovieRecycleViewAdapter adapter;

    /**
     * Held from construction and called only from the empty message's click listener; a null value
     * here would throw when that message is tapped.
     */
    private final RefreshMoviesCallback callbackListener;


    public HeadedMovieRecyclerView(Context context, RefreshMoviesCallback callbackListener) {
        this(context, null, callbackListener);
    }

    private HeadedMovieRecyclerView(Context context, AttributeSet attrs, RefreshMoviesCallback callbackListener) {
        this(context, attrs, 0, callbackListener);
    }

    /**
     * setupChildren must run before setAdapter, because setAdapter uses the recyclerView that
     * setupChildren creates.
     */
    private HeadedMovieRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, RefreshMoviesCallback callbackListener) {
        super(context, attrs, defStyleAttr);
        this.callbackListener = callbackListener;
        setupChildren();
        setAdapter();
    }

    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
    }

    public void setHeading(int textId) {
        headingText.setText(textId);
    }

    public void setHeading(String text) {
        headingText.setText(text);
    }

    /**
     * A non-empty list replaces the adapter's list and hides the message; for null or empty input
     * the message is shown and the adapter's list is left unchanged.
     */
    public void setData(List<MovieInfo> movies) {
        if (movies != null) {
            int movie_count = movies.size();
            if (movie_count > 0) {
                // The list is passed by reference, so the adapter reads the caller's list
                // directly.
                adapter.setMovies(movies);
                textEmptyMessage.setVisibility(View.GONE);
            } else {
                textEmptyMessage.setVisibility(View.VISIBLE);
            }

        } else {
            textEmptyMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setDataCinema(ArrayList<House> houses) {
        houses.size();
    }

    private void setupChildren() {

        LayoutParams layoutParamsRelative = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        int margin = getResources().getDimensionPixelOffset(
                R.dimen.activity_horizontal_margin);
        int vMargin = getResources().getDimensionPixelOffset(
                R.dimen.activity_vertical_margin);

        // Side and top margins only, so the cards, placed BELOW the header, follow it with no gap
        // from a bottom margin.
        layoutParamsRelative.setMargins(margin, vMargin, margin, 0);
        RelativeLayout header = new RelativeLayout(getContext());
        header.setId(R.id.movie_header);
        header.setLayoutParams(
                layoutParamsRelative);

        icon = new ImageView(getContext());
        icon.setId(R.id.movie_header_icon);
        icon.setAlpha(0.54f);

        RelativeLayout.LayoutParams layoutParamsIcon = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Margins are converted from dp, so the gap around the icon keeps the same size across
        // screen densities.
        layoutParamsIcon.setMargins(0, Utils.getPixelsFromDp(4), Utils.getPixelsFromDp(8), Utils.getPixelsFromDp(4));
        icon.setLayoutParams(layoutParamsIcon);
        RelativeLayout.LayoutParams layoutParamsText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pinning the title to the icon's top and bottom gives it the icon's height, which lines
        // the text up with the icon.
        layoutParamsText.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        layoutParamsText.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
        layoutParamsText.addRule(RelativeLayout.ALIGN_BOTTOM, icon.getId());
        layoutParamsText.addRule(RelativeLayout.CENTER_VERTICAL);
        headingText = new TextView(getContext());
        headingText.setPadding(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, 0, 0);
        headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        headingText.setId(R.id.movie_header_text);
        headingText.setLayoutParams(layoutParamsText);

        textEmptyMessage = new TextView(getContext());
        textEmptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        textEmptyMessage.setId(R.id.movie_empty_text);
        textEmptyMessage.setGravity(Gravity.CENTER);
        // Unlike the icon margins, this padding is in raw pixels and is not scaled by density.
        textEmptyMessage.setPadding(16, 0, 16, 0);
        textEmptyMessage.setVisibility(View.GONE);
        // The location icon is drawn below the message text.
        textEmptyMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(CinemApp.getInstance(), R.drawable.ic_location_on_black_24dp));
        textEmptyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackListener.onReload();
            }
        });
        textEmptyMessage.setText(CinemApp.getInstance().getString(R.string.home_screen_no_movies_within_radius));
        RelativeLayout.LayoutParams layoutParamsEmpty = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Centered over this whole view, not just the card area.
        layoutParamsEmpty.addRule(RelativeLayout.CENTER_IN_PARENT);
        textEmptyMessage.setLayoutParams(layoutParamsEmpty);


        RelativeLayout.LayoutParams layoutParamsRecycler = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The BELOW rule resolves through the header's id, which is why the header is given an id
        // above.
        layoutParamsRecycler.addRule(RelativeLayout.BELOW, header.getId());
        recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.movie_recycler);
        recyclerView.setLayoutParams(layoutParamsRecycler);
        // With clipToPadding off, cards and their shadows can draw into the vertical padding
        // instead of being cut off at it.
        recyclerView.setClipToPadding(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int paddingVert = getResources().getDimensionPixelOffset(R.dimen.movie_recycler_padding);
        recyclerView.setPadding(0, paddingVert, 0, paddingVert);
        header.addView(icon);
        header.addView(headingText);
        // Children added later draw on top, so the message is added first and the recycler and
        // header draw over it.
        addView(textEmptyMessage);
        addView(recyclerView);
        addView(header);
    }

    private void setAdapter() {
        adapter = new MovieRecycleViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public View getFirstVisibleItem () {
        return recyclerView.getChildAt(1);
    }
}
