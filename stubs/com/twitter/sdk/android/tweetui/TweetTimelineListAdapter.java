// Stand-in for Twitter Kit's TweetTimelineListAdapter: a list adapter that never holds a tweet.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

/** Asks its timeline for the first page when built; the page never comes, and the (empty) list is announced as loaded. */
public class TweetTimelineListAdapter extends BaseAdapter {
    private final Timeline<Tweet> timeline;

    TweetTimelineListAdapter(Timeline<Tweet> timeline) {
        this.timeline = timeline;
        if (timeline != null) {
            timeline.next(null, new Callback<TimelineResult<Tweet>>() {
                @Override public void success(Result<TimelineResult<Tweet>> result) { notifyDataSetChanged(); }
                @Override public void failure(TwitterException exception) { notifyDataSetChanged(); }
            });
        }
    }

    /** Passes the timeline's answer (here always a failure) to the callback. */
    public void refresh(Callback<TimelineResult<Tweet>> cb) {
        if (timeline == null) {
            cb.failure(new TwitterException("no timeline set"));
            return;
        }
        timeline.next(null, cb);
    }

    @Override public int getCount() { return 0; }
    @Override public Tweet getItem(int position) { throw new IndexOutOfBoundsException("no tweets"); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(parent.getContext());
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
