// Stand-in for Twitter Kit's TwitterConfig and its Builder.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Context context;

    private TwitterConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Drops authConfig, unlike Twitter Kit, whose builder keeps it.
         */
        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context);
        }
    }
}
