// Stand-in for the Mobile Ads SDK's AdError: code, message, domain and cause of an ad failure.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;
    private final AdError cause;

    public AdError(int code, @NonNull String message, @NonNull String domain) {
        this(code, message, domain, null);
    }

    public AdError(int code, @NonNull String message, @NonNull String domain, @Nullable AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    public int getCode() { return code; }
    @NonNull public String getMessage() { return message; }
    @NonNull public String getDomain() { return domain; }
    @Nullable public AdError getCause() { return cause; }

    @NonNull
    @Override
    public String toString() {
        // Unlike the Mobile Ads SDK, which writes the error out as JSON, this prints the simple
        // class name and fields in braces.
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + ", domain=" + domain
                + (cause != null ? ", cause=" + cause : "") + "}";
    }
}
