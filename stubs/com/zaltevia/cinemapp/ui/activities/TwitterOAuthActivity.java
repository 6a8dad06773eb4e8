// Stand-in for the Twitter OAuth sign-in screen (a web flow with Twitter, which can't be reached here): it returns RESULT_CANCELED at once.
package com.zaltevia.cinemapp.ui.activities;

import android.app.Activity;
import android.os.Bundle;

public class TwitterOAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
