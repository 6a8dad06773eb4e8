/*
 * Receives an Intent from an adapter through onStartActivityCallback.
 */
package com.zaltevia.cinemapp.ui.interfaces;

import android.content.Intent;

public interface ProfileIntentAdapterCallback {
    void onStartActivityCallback(Intent intent);
}
