// Stand-in for Batch push's Batch entry point: no push service here; lifecycle calls do nothing.
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Batch {
    private Batch() {}

    public static void setConfig(@NonNull Config config) {}

    public static void onStart(@NonNull Activity activity) {}
    public static void onStop(@NonNull Activity activity) {}
    public static void onDestroy(@NonNull Activity activity) {}
    public static void onNewIntent(@NonNull Activity activity, @Nullable Intent intent) {}

    public static final class Push {
        private Push() {}

        public static void setNotificationsColor(int argbColor) {}
        public static void setSmallIconResourceId(int resourceId) {}

        /** No Batch server sends pushes here, so an intent that reaches the app is its own to show. */
        public static boolean shouldDisplayPush(@NonNull Context context, @NonNull Intent intent) {
            return true;
        }

        /** There is no Batch data to carry over. */
        public static void appendBatchData(@NonNull Intent from, @NonNull Intent to) {}
    }

    public static final class User {
        private User() {}

        @NonNull public static BatchUserDataEditor editor() { return new BatchUserDataEditor(); }

        /** The older name of {@link #editor()}. */
        @NonNull public static BatchUserDataEditor getEditor() { return editor(); }
    }
}
