/*
 * Feeds Picasso image data by fetching each URI with an OkHttp client that keeps its own disk
 * cache, then Base64-decoding the response body as it is read. The Context constructor picks a
 * cache directory, sizes the cache from that volume and builds the client with a network
 * interceptor that makes each network response cacheable for one day. load turns Picasso's
 * network-policy bits into an OkHttp CacheControl and returns the wrapped body stream.
 * invalidateCache and shutdown work on the same Cache the client writes to.
 */
package com.zaltevia.cinemapp.utils;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class UserProfileImageFirebaseDownloader implements Downloader {
    private static final String TAG = "UserProfileDownloader";
    final private Call.Factory client;
    final private Cache cache;
    private static final String PICASSO_CACHE = "picasso-cache";
    /**
     * Bounds for calculateDiskCacheSize; the 5 MB floor is also the result when the volume can't
     * be queried.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB
    private UserProfileImageFirebaseDownloader(OkHttpClient client) {
        this.client = client;
        this.cache = client.cache();
    }

    /**
     * Creates a downloader with a disk cache in the application's cache directory.
     *
     * @param context
     *     An {@link Context}.
     */
    public UserProfileImageFirebaseDownloader(Context context) {
        this(createDefaultCacheDir(context));
    }

    private UserProfileImageFirebaseDownloader(final File cacheDir) {
        this(cacheDir, calculateDiskCacheSize(cacheDir));
    }

    private UserProfileImageFirebaseDownloader(final File cacheDir, final long maxSize) {
        this(
                new OkHttpClient.Builder()
                        .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                        .cache(new Cache(cacheDir, maxSize))
                        .build()
        );
    }

    /**
     * Added as a network interceptor, so it runs only on responses that came from the network, not
     * on ones served from cache. It replaces the server's Cache-Control with a max-age of one day,
     * so the cache can serve the image for a day whatever the server sent.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Response originalResponse = chain.proceed(chain.request());
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(1, TimeUnit.DAYS)
                    .build();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl.toString())
                    .build();
        }
    };

    private static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE);
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Uses the total volume size (block count times block size), not free space. A 1 GB volume
     * gives 1,073,741,824 / 50, about 21 MB, kept as is; a 16 GB volume gives about 343 MB,
     * clamped to 50 MB. An IllegalArgumentException from StatFs leaves the 5 MB floor.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            //noinspection deprecation
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }


    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 sends no CacheControl, leaving OkHttp's normal caching. Offline-only
        // forces the cache; when nothing is cached OkHttp answers 504, which the status check
        // below turns into a ResponseException.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();
        // Any code of 300 or more is rejected; the body is closed first so its connection is
        // released.
        if (responseCode >= 300) {
            Objects.requireNonNull(response.body()).close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy,
                    responseCode);
        }

        boolean fromCache = response.cacheResponse() != null;

        ResponseBody responseBody = response.body();
        // The body passes through FirebaseImageBase64FilterInputStream and is then decoded with
        // Base64.DEFAULT as Picasso reads, so the reported length is that of the encoded body, or
        // -1 if unknown, not of the decoded image.
        InputStream is = new Base64InputStream(new FirebaseImageBase64FilterInputStream(Objects.requireNonNull(responseBody).byteStream()),
                Base64.DEFAULT);
        return new Downloader.Response(is, fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * key must equal the request URL string exactly, and only the first match is removed; removing
     * through the iterator evicts that entry from the disk cache. An IOException while listing is
     * only logged.
     */
    public void invalidateCache(final String key) {
        try {
            Iterator<String> iterator = cache.urls();
            while (iterator.hasNext()) {
                if (iterator.next().equals(key)) {
                    iterator.remove();
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
