// Stand-in for Twitter Kit's Twitter entry point: it keeps the app's context, through which the tweet-ui
// stand-ins read the TWITTER_URL setting.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context context;

    private Twitter() {}

    public static void initialize(TwitterConfig config) {
        context = config.context;
    }

    /** The application context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
