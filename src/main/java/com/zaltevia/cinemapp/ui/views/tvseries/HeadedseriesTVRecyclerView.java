/*
 * Builds, entirely in code, a titled horizontal strip of TV series cards. It has a header row with
 * an icon and heading text, a horizontally scrolling RecyclerView under that header, and a centred
 * message shown when there are no results. The constructor chain creates the child views first and
 * then attaches a TVSeriesRecycleViewAdapter, which setData later fills from an MMDBTVSeries
 * result list. Tapping the empty message passes control back to the caller through the
 * RefreshTVSeriesCallBack given at construction.
 */
package com.zaltevia.cinemapp.ui.views.tvseries;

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
import com.zaltevia.cinemapp.model.api.MMDBTVSeries;
import com.zaltevia.cinemapp.ui.interfaces.RefreshTVSeriesCallBack;
import com.zaltevia.cinemapp.utils.Utils;

public class HeadedseriesTVRecyclerView extends RelativeLayout
{
    private TextView headingText;
    private ImageView icon;
    private RecyclerView recyclerView;
    private TVSeriesRecycleViewAdapter adapter;
    /**
     * Set once at construction and used only by the empty message's click handler, so it must be
     * non-null for that tap to work.
     */
    private final RefreshTVSeriesCallBack callbackListener;
    private TextView textEmptyMessage;
    
    public HeadedseriesTVRecyclerView(final Context context, RefreshTVSeriesCallBack callbackListener) {
        this(context, (AttributeSet) null, callbackListener);
    }
    
    private HeadedseriesTVRecyclerView(final Context context, final AttributeSet set, RefreshTVSeriesCallBack callbackListener) {
        this(context, set, 0, callbackListener);
    }
    
    private HeadedseriesTVRecyclerView(final Context context, final AttributeSet set, final int n, RefreshTVSeriesCallBack callbackListener) {
        super(context, set, n);
        this.callbackListener = callbackListener;
        // setupChildren must run before setAdapter, because setAdapter attaches the adapter to the
        // recyclerView field that setupChildren creates; in the other order the recyclerView field
        // would still be null when setAdapter uses it.
        setupChildren();
        setAdapter();
    }
    
    public void setIcon(final int imageResource) {
        icon.setImageResource(imageResource);
    }

    public void setHeading(final int text) {
        headingText.setText(text);
    }

    /**
     * A non-empty result list goes to the adapter and hides the empty message, while an empty list
     * only makes the message visible; getResults() must not return null here.
     */
    public void setData(MMDBTVSeries movies) {
        if (movies.getResults().size() > 0 ) {
            adapter.setTVSeries(movies.getResults());
            textEmptyMessage.setVisibility(View.GONE);
        } else {
            textEmptyMessage.setVisibility(View.VISIBLE);
        }

    }
    
    private void setAdapter() {
        adapter = new TVSeriesRecycleViewAdapter();
        recyclerView.setAdapter(adapter);
    }
    
    private void setupChildren() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width with
        // horizontal and top activity margins and no bottom margin.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), this.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin), this.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0);
        final RelativeLayout header = new RelativeLayout(this.getContext());
        header.setId(R.id.tv_header);
        header.setLayoutParams(layoutParams);
        this.icon = new ImageView(this.getContext());
        // The id must be set before the heading's layout rules below, since addRule records the
        // value getId() returns at that moment.
        this.icon.setId(R.id.tv_header_icon);
        this.icon.setAlpha(0.54f);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Margins are converted from dp, so the icon sits 4 dp from the top and bottom and 8 dp
        // from the heading on its right.
        layoutParams2.setMargins(0, Utils.getPixelsFromDp(4), Utils.getPixelsFromDp(8), Utils.getPixelsFromDp(4));
        this.icon.setLayoutParams(layoutParams2);
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, this.icon.getId());
        layoutParams3.addRule(RelativeLayout.ALIGN_TOP, this.icon.getId());
        layoutParams3.addRule(RelativeLayout.ALIGN_BOTTOM, this.icon.getId());
        // The heading sits right of the icon and is stretched to the icon's top and bottom edges,
        // so the text lines up with the icon's height.
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        (this.headingText = new TextView(this.getContext())).setPadding(this.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, 0, 0);
        this.headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        this.headingText.setId(R.id.tv_header_text);
        this.headingText.setLayoutParams(layoutParams3);

        this.textEmptyMessage = new TextView(this.getContext());
        textEmptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textEmptyMessage.setId(R.id.tv_empty_text);
        textEmptyMessage.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so these 16s are not scaled by screen density, unlike the
        // dp-converted icon margins.
        textEmptyMessage.setPadding(16, 0, 16, 0);
        textEmptyMessage.setVisibility(View.GONE);
        // Draws the drawable below the message text at its intrinsic size.
        textEmptyMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(CinemApp.getInstance(), R.drawable.ic_location_on_black_24dp));
        textEmptyMessage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                HeadedseriesTVRecyclerView.this.callbackListener.onReload();
            }
        });
        textEmptyMessage.setText(CinemApp.getInstance().getString(R.string.home_screen_no_movies_within_radius));
        RelativeLayout.LayoutParams layoutParamsx = new RelativeLayout.LayoutParams(-2, -2);
        // The message is centred in the whole view rather than placed below the header, so when
        // shown it overlaps the list area.
        layoutParamsx.addRule(RelativeLayout.CENTER_IN_PARENT);
        textEmptyMessage.setLayoutParams(layoutParamsx);
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, -2);
        // Places the list under the header by id; RelativeLayout resolves this rule at layout
        // time, so it holds even though the header is added after the list.
        layoutParams4.addRule(RelativeLayout.BELOW, header.getId());
        (this.recyclerView = new RecyclerView(this.getContext())).setId(R.id.tv_recycler);
        this.recyclerView.setLayoutParams(layoutParams4);
        // With clipToPadding off, cards may draw into the top and bottom padding set below instead
        // of being cut off at it.
        this.recyclerView.setClipToPadding(false);
        final LinearLayoutManager layout = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layout);
        final int dimensionPixelOffset = this.getResources().getDimensionPixelOffset(R.dimen.movie_recycler_padding);
        this.recyclerView.setPadding(0, dimensionPixelOffset, 0, dimensionPixelOffset);
        header.addView(this.icon);
        header.addView(this.headingText);
        // Children are added in the order message, list, header, and later children draw on top,
        // so the header is drawn above both.
        this.addView(textEmptyMessage);
        this.addView(this.recyclerView);
        this.addView(header);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    /**
     * Returns the child at index 1 among the views the RecyclerView currently has attached, or
     * null when fewer than two are attached.
     */
    public View getFirstVisibleItem() {
        return recyclerView.getChildAt(1);
    }
}
