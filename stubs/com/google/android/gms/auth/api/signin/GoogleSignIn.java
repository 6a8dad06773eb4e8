// Stand-in for play-services-auth's GoogleSignIn: no Google account can sign in here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("deprecation")
public final class GoogleSignIn {
    private GoogleSignIn() {}

    /** Always null: nobody is signed in with Google here. */
    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(@NonNull Context context) {
        return null;
    }
}
