/*
 * Hands each incoming push broadcast to PushService while holding a wake lock.
 */
package com.zaltevia.cinemapp.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class PushReceiver extends WakefulBroadcastReceiver {

    /**
     * Re-targets the same intent, extras included, at PushService; the wake lock is held until
     * PushService calls completeWakefulIntent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //FIRST SEND TO SERVICE
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), PushService.class.getName())));
        // Reports success back to the broadcast sender.
        setResultCode(Activity.RESULT_OK);
    }
}
