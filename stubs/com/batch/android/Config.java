// Stand-in for Batch push's Config: takes the API key; nothing uses it here.
package com.batch.android;

import androidx.annotation.NonNull;

public final class Config {
    public Config(@NonNull String apiKey) {}
}
