/*
 * Shows a Twitter user timeline in a ListView with pull-to-refresh. onCreateView inflates the
 * layout and binds the four view fields through Butter Knife, onViewCreated builds the timeline
 * adapter, and onDestroyView unbinds, which sets those fields to null. Callbacks that may run
 * after that point go through null-checked helpers before touching a view.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.utils.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.util.Objects;

public class NewsTweetListFragment extends Fragment {

    public static final String TAG = NewsTweetListFragment.class.getSimpleName();
    private static final String KEY_MOVIE_TITLE = "MOVIE_TITLE";
    private static final String KEY_MOVIE_ID = "MOVIE_ID";
    // views are bound by NewsTweetListFragment$$ViewBinder
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView mTweetsListView;
    ProgressBar progressBar;
    TextView textNoTweets;

    public NewsTweetListFragment() {}

    /**
     * Returns a fragment with no arguments bundle.
     */
    public static Fragment newInstance() {

        return new NewsTweetListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_movie_tweets_list, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String twitterSearchString = "@WarnerBrosUK+OR+@ParamountUK";
        initialiseTweetsList(twitterSearchString);
    }

    @Override
    public void onDestroyView() {

        // Unbinding clears the view fields, so any timeline callback that arrives afterwards finds
        // them null and skips them.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void initialiseTweetsList(String searchString) {

        // Runs only while the fragment is attached, since getActivity supplies the adapter's
        // context.
        if(isAdded()) {
            showProgressBar();
            //the timeline account depends on the user's country
            String countryRef = CinemApp.getInstance().getUser_2().getCountry();
            String twitterAccountName;
            if (countryRef.equals("IT")) {
                twitterAccountName = "sample_feed_one";
            }
            else {
                twitterAccountName = "sample_feed_two";
            }

            final UserTimeline searchTimeline = new UserTimeline.Builder()
                    .screenName(twitterAccountName)
                    .build();
            final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(getActivity())
                    .setTimeline(searchTimeline)
                    .build();

            mTweetsListView.setAdapter(adapter);

            // onChanged fires on every data change of the adapter, so the first loaded page hides
            // the progress bar, and later loads hide it again.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    hideProgressBar();
                }
            });

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Success stops the swipe spinner and hides the empty message. Failure also
                    // stops the spinner, hides the progress bar and shows the empty message.
                    mSwipeRefreshLayout.setRefreshing(true);
                    // The refresh callback can arrive after the view is destroyed, which is why
                    // each branch checks the fields or uses the null-checked helpers.
                    adapter.refresh(new Callback<TimelineResult<Tweet>>() {
                        @Override
                        public void success(Result<TimelineResult<Tweet>> result) {
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            if (textNoTweets != null) {
                                textNoTweets.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            Utils.print("TWITTER FAILURE");
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            hideProgressBar();
                            showEmptyMessage();
                        }
                    });
                }
            });
        }
    }

    /**
     * Each view helper checks for null because unbind may already have cleared the field.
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

    private void showEmptyMessage() {
        if (textNoTweets != null) {
            textNoTweets.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Objects.requireNonNull throws if the fragment has no arguments bundle. Otherwise it returns
     * the string stored under MOVIE_TITLE, or null when that key is absent.
     */
    private String getMovieTitle() {
        return  Objects.requireNonNull(getArguments()).getString(KEY_MOVIE_TITLE);
    }

}
