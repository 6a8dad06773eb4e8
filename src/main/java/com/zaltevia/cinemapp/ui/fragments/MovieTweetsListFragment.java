/*
 * Shows the tweets a Twitter search finds for a movie's title, or for a query the host passes in
 * later. newInstance stores the arguments, onCreateView binds the list, progress bar and
 * empty-text views, and onViewCreated starts the first search for the stored title. Each search
 * runs on a new thread and posts its answer to the UI thread. There, showTweets draws it only if
 * no newer search has started and the view still exists.
 */
package com.zaltevia.cinemapp.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.PreferenceHelper;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.ui.adapters.MovieTweetsRecyclerAdapter;
import com.zaltevia.cinemapp.utils.Utils;

import java.util.List;
import java.util.Objects;

import twitter4j.Query;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Tweets about a movie: a Twitter search for its title, or for the query the host passes to
 * initialiseTweetsList. Twitter's REST base is the TWITTER_URL setting.
 */
public class MovieTweetsListFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes; getMovieTitle reads the title back under its key.
     */
    private static final String KEY_MOVIE_TITLE = "MOVIE_TITLE";
    private static final String KEY_MOVIE_ID = "MOVIE_ID";

    private RecyclerView mTweetsRecyclerView;
    private ProgressBar progressBar;
    private TextView textNoTweets;
    /**
     * Counts searches started. Each search captures the value it raised this to, and its answer is
     * shown only while the two still match. Example: searches 1 and 2 start, then 1 answers; 1 !=
     * 2, so that answer is dropped.
     */
    private int mSearchGeneration;

    public static Fragment newInstance(String movieId, String movieTitle) {
        MovieTweetsListFragment fragment = new MovieTweetsListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MOVIE_ID, movieId);
        args.putString(KEY_MOVIE_TITLE, movieTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_movie_tweets, container, false);
        mTweetsRecyclerView = rootView.findViewById(R.id.tweets_recyclerview);
        mTweetsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = rootView.findViewById(R.id.progressbar);
        textNoTweets = rootView.findViewById(R.id.textNoTweets);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initialiseTweetsList(getMovieTitle());
    }

    /**
     * Searches on a background thread and shows the tweets found, newest first, in place of the
     * last list.
     */
    public void initialiseTweetsList(final String searchString) {
        // Before onCreateView or after onDestroyView there are no views to update, so a call then
        // does nothing.
        if (!isAdded() || mTweetsRecyclerView == null) return;
        progressBar.setVisibility(View.VISIBLE);
        textNoTweets.setVisibility(View.GONE);
        // Taken on the calling thread before the search starts, because the thread needs them
        // after the fragment may have been detached.
        final FragmentActivity activity = getActivity();
        final Twitter twitter = getTwitter();
        // Raised before the thread starts, so any answer still in flight already holds an older
        // value.
        final int generation = ++mSearchGeneration;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when the search throws; showTweets then shows the no-tweets text, as
                // for an empty result.
                List<Status> found = null;
                try {
                    found = twitter.search(new Query(searchString)).getTweets();
                } catch (TwitterException e) {
                    Utils.print("TWITTER FAILURE: " + e.getMessage());
                }
                final List<Status> tweets = found;
                // Views may only be changed on the UI thread, so the result is handed over here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is compared on the UI thread, where onViewCreated also
                        // raises it.
                        if (generation == mSearchGeneration) showTweets(tweets);
                    }
                });
            }
        }).start();
    }

    private void showTweets(List<Status> tweets) {
        // The view may have been destroyed while the search ran.
        if (mTweetsRecyclerView == null) return;
        progressBar.setVisibility(View.GONE);
        // A new adapter on each answer replaces the last list instead of adding to it.
        MovieTweetsRecyclerAdapter adapter = new MovieTweetsRecyclerAdapter();
        if (tweets != null) adapter.addStatus(tweets);
        mTweetsRecyclerView.setAdapter(adapter);
        // The empty text shows both for a failed search (null) and for one that found nothing.
        textNoTweets.setVisibility(tweets == null || tweets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Only this field is cleared, so the null checks in initialiseTweetsList and showTweets
        // rest on it alone.
        mTweetsRecyclerView = null;
        super.onDestroyView();
    }

    /**
     * A new client is built for each search, so a changed TWITTER_URL preference takes effect on
     * the next search.
     */
    private Twitter getTwitter() {
        SharedPreferences preferences = PreferenceHelper.INSTANCE.defaultPreference(CinemApp.getInstance());
        ConfigurationBuilder configuration = new ConfigurationBuilder()
                .setRestBaseURL(PreferenceHelper.INSTANCE.getTwitter_base(preferences))
                .setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                .setOAuthAccessToken("YOUR_TWITTER_ACCESS_TOKEN")
                .setOAuthAccessTokenSecret("YOUR_TWITTER_ACCESS_TOKEN_SECRET");
        return new TwitterFactory(configuration.build()).getInstance();
    }

    private String getMovieTitle() {
        // requireNonNull throws a NullPointerException if the fragment was created without
        // arguments rather than through newInstance.
        return Objects.requireNonNull(getArguments()).getString(KEY_MOVIE_TITLE);
    }
}
