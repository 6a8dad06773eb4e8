// Stand-in for Twitter Kit's UserTimeline: a screen name's tweets, newest first, asked of
// statuses/user_timeline.json under the TWITTER_URL setting (PreferenceHelper.twitter_base, the local
// stand-in server in runs and tests); the answer comes on the main looper.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.zaltevia.cinemapp.PreferenceHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserTimeline implements Timeline<Tweet> {
    private final String screenName;

    private UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        load(sinceId == null ? "" : "&since_id=" + sinceId, cb);
    }

    /** Tweets older than maxId. */
    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        load(maxId == null ? "" : "&max_id=" + (maxId - 1), cb);
    }

    private void load(String range, Callback<TimelineResult<Tweet>> cb) {
        Handler main = new Handler(Looper.getMainLooper());
        Context context = Twitter.getContext();
        if (context == null) {
            main.post(() -> cb.failure(new TwitterException("Twitter.initialize was not called")));
            return;
        }
        String base = PreferenceHelper.INSTANCE.getTwitter_base(PreferenceHelper.INSTANCE.defaultPreference(context));
        new Thread(() -> {
            try {
                // Asks the TWITTER_URL base without any authorization, unlike Twitter Kit, which
                // sends its calls to Twitter's API signed with a guest or user token.
                URL url = new URL(base + "statuses/user_timeline.json?screen_name="
                        + URLEncoder.encode(screenName, "UTF-8") + "&count=30" + range);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                List<Tweet> items = new ArrayList<>();
                try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                        JsonObject status = element.getAsJsonObject();
                        // Only id and text are read from each status, unlike Twitter Kit, which
                        // fills the whole tweet model.
                        items.add(new Tweet(status.get("id").getAsLong(), status.get("text").getAsString()));
                    }
                }
                main.post(() -> cb.success(new Result<>(new TimelineResult<>(items), null)));
            } catch (Exception e) {
                main.post(() -> cb.failure(new TwitterException("No timeline for @" + screenName, e)));
            }
        }).start();
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
