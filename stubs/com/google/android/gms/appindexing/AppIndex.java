// Stand-in for play-services-appindexing's AppIndex: an API whose client can never connect (no Play services here).
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {
    private static final Api.ClientKey<UnreachableClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<UnreachableClient, Api.ApiOptions.NoOptions>() {
                @NonNull
                @Override
                public UnreachableClient buildClient(@NonNull Context context, @NonNull Looper looper,
                        @NonNull ClientSettings settings, @NonNull Api.ApiOptions.NoOptions options,
                        @NonNull ConnectionCallbacks callbacks, @NonNull OnConnectionFailedListener failed) {
                    return new UnreachableClient();
                }
            }, KEY);

    private AppIndex() {}

    /** Every connection attempt reports SERVICE_MISSING. */
    static final class UnreachableClient implements Api.Client {
        private String lastDisconnect;

        @Override public void connect(@NonNull BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // Each connect reports SERVICE_MISSING straight to the callbacks, so a GoogleApiClient
            // holding this API never connects here, unlike the real AppIndex client, which binds
            // to the Google Play services process.
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
        @Override public void disconnect() { lastDisconnect = "disconnect()"; }
        @Override public void disconnect(@NonNull String reason) { lastDisconnect = reason; }
        @Override public String getLastDisconnectMessage() { return lastDisconnect; }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @NonNull @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @NonNull @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(@NonNull String prefix, FileDescriptor fd, @NonNull PrintWriter writer, String[] args) {}
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {}
        @Override public void onUserSignOut(@NonNull BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @NonNull @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @NonNull @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
