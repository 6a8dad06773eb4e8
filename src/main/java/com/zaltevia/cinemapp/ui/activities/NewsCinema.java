/*
 * Shows a Twitter user timeline in a list and picks the account by the user's country: IT gets one
 * screen name and every other country gets the default. ButterKnife.bind fills the view fields
 * through NewsCinema$$ViewBinder, and onCreate then looks up two of them again by the same ids.
 * Pulling down on the swipe layout refreshes the timeline adapter. A failed refresh logs a
 * message, stops the spinner and reveals the empty message.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.util.Objects;

public class NewsCinema extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * These fields are package-private rather than private because the view binder assigns them
     * directly.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mtweets_listnewview;
    TextView textNoTweets;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showProgressBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Must come after setContentView, so that the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mSwipeRefreshLayout = findViewById(R.id.tweets_swiperefreshlayout);
        mtweets_listnewview = findViewById(R.id.tweets_listnewview);

        String userScreen = "CinemApp_CineUK";
        // getUser_2 must already return a user with a country set when this screen opens.
        if (CinemApp.getInstance().getUser_2().getCountry().equals("IT")) {
            userScreen = "CinemApp_Cinema";
        }

        UserTimeline userTimeline = new UserTimeline.Builder()
                .screenName(userScreen)
                .build();

        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(userTimeline)
                .build();

        mtweets_listnewview.setAdapter(adapter);

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared either way; a failure also shows the empty message.
                mSwipeRefreshLayout.setRefreshing(true);
                // refresh reloads the timeline and reports the outcome through this callback,
                // which runs only after the pull gesture.
                adapter.refresh(new com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>>() {
                    @Override
                    public void success(Result<TimelineResult<Tweet>> result) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void failure(TwitterException exception) {
                        Utils.print("TWITTER FAILURE");
                        mSwipeRefreshLayout.setRefreshing(false);
                        showEmptyMessage();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackButton();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both progress helpers check progressBar for null and do nothing when it is unset.
     */
    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handleBackButton();
    }

    private void handleBackButton() {
        finish();
    }

    //displays 'no results' message
    private void showEmptyMessage() {
        // textNoTweets is assigned only by the view binder.
        if (textNoTweets != null) {
            textNoTweets.setVisibility(View.VISIBLE);
        }
    }
}
