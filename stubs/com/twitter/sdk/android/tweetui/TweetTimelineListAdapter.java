// Stand-in for Twitter Kit's TweetTimelineListAdapter: a list adapter of its timeline's newest page.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/** Loads its timeline's newest page when built and on refresh, and shows each tweet's text. */
public class TweetTimelineListAdapter extends BaseAdapter {
    private final Timeline<Tweet> timeline;
    private List<Tweet> tweets = new ArrayList<>();

    TweetTimelineListAdapter(Timeline<Tweet> timeline) {
        this.timeline = timeline;
        if (timeline != null) {
            refresh(new Callback<TimelineResult<Tweet>>() {
                @Override public void success(Result<TimelineResult<Tweet>> result) {}
                @Override public void failure(TwitterException exception) { notifyDataSetChanged(); }
            });
        }
    }

    /** Loads the newest page again; the callback gets the timeline's answer once the list holds it. */
    public void refresh(Callback<TimelineResult<Tweet>> cb) {
        if (timeline == null) {
            cb.failure(new TwitterException("no timeline set"));
            return;
        }
        timeline.next(null, new Callback<TimelineResult<Tweet>>() {
            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
                tweets = result.data.items;
                notifyDataSetChanged();
                cb.success(result);
            }

            @Override
            public void failure(TwitterException exception) {
                cb.failure(exception);
            }
        });
    }

    @Override public int getCount() { return tweets.size(); }
    /**
     * Loads no older page when the last item is read, unlike Twitter Kit, whose adapter then asks
     * the timeline's previous page.
     */
    @Override public Tweet getItem(int position) { return tweets.get(position); }
    @Override public long getItemId(int position) { return getItem(position).id; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Shows only the tweet's text in a plain TextView, unlike Twitter Kit's adapter, which
        // draws a full tweet view.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(getItem(position).text);
        return view;
    }

    public static class Builder {
        private Timeline<Tweet> timeline;

        public Builder(Context context) {}

        public Builder setTimeline(Timeline<Tweet> timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(timeline);
        }
    }
}
