// Stand-in for Twitter Kit's Twitter entry point: nothing to set up, Twitter cannot be reached here.
package com.twitter.sdk.android.core;

public class Twitter {
    private Twitter() {}

    public static void initialize(TwitterConfig config) {}
}
