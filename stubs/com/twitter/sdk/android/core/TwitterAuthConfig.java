// Stand-in for Twitter Kit's TwitterAuthConfig: takes the app's consumer key and secret; nothing uses them here.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {}
}
