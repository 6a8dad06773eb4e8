/*
 * Common base for the app's screens: subclasses inherit Twitter login configuration and Batch push
 * settings in onCreate, a context wrapped with the stored app language, and forwarding of
 * lifecycle calls and new intents to Batch. onStart also asks AbstractCinemApp to load the user
 * from the database whenever CinemApp holds none, so each screen that starts triggers that load if
 * it is still needed.
 */
package com.zaltevia.cinemapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.zaltevia.cinemapp.AbstractCinemApp;
import com.zaltevia.cinemapp.CinemApp;
import com.zaltevia.cinemapp.CinemAppContextWrapper;
import com.zaltevia.cinemapp.R;
import com.zaltevia.cinemapp.utils.PrefUtils;
import com.zaltevia.cinemapp.utils.Utils;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public abstract class BaseActivity extends AppCompatActivity {

    private final static String TAG = "StopBaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.isTablet(this);

        // Set up twitter configuration for social login button
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        TwitterConfig twitterConfig = new TwitterConfig.Builder(this).twitterAuthConfig(authConfig).build();
        Twitter.initialize(twitterConfig);

        Config config = new Config("YOUR_BATCH_API_KEY");

        Batch.setConfig(config);
        Batch.Push.setNotificationsColor(ContextCompat.getColor(this, R.color.cinemapp_orange_700));
        Batch.Push.setSmallIconResourceId(R.drawable.logo_notification_small);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language from PrefUtils applies to every resource and
        // string the screen loads.
        super.attachBaseContext(CinemAppContextWrapper.wrap(newBase, PrefUtils.getAppLanguage()));
    }

    @Override
    protected void onStart() {
        super.onStart();

        Batch.onStart(this);
        CinemApp cinemApp = CinemApp.getInstance();

        // If no user is loaded yet, load from DB
        if (cinemApp.getUser_2() == null) {
            AbstractCinemApp.loadUserFromDb();
        }
    }
    @Override
    protected void onStop() {
        // If Batch.onStop throws, the exception is logged and super.onStop() still runs, because
        // Android requires every Activity to reach the superclass onStop.
        try {
            Batch.onStop(this);
            super.onStop();
        } catch (Exception e) {
            Log.w(TAG, "onStop()", e);
            super.onStop();
        }
    }
    @Override
    protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Batch.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }
}
