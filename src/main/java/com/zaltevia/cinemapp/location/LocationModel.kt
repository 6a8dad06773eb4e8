/*
 * Streams device coordinates from the fused location provider as a Kotlin Flow and reports whether
 * fine location permission is held. Each collection of getLocationData builds its own request and
 * registers a callback on the main looper. The callback turns every delivered fix into a
 * LocationData, and cancelling the collector unregisters it. Without fine or coarse permission the
 * flow completes without emitting.
 */
package com.zaltevia.cinemapp.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.annotation.Keep
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zaltevia.cinemapp.account.AccountService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.Priority
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@Singleton
@Keep
class LocationModel @Inject constructor(
        private val client: FusedLocationProviderClient,
        private val accountService: AccountService,
        @ApplicationContext val appContext: Context
) : LocationService {

    /**
     * Starts false, and neither method here changes it, so callers must set it themselves.
     */
    override var grantedLocation: Boolean = false
    /**
     * Wrapped in Compose state so composables reading its value recompose when it is reassigned.
     */
    var choordinateFromMap = mutableStateOf(String())

    companion object {
        @Keep
        private const val UPDATE_INTERVAL_SECS = 10L
        @Keep
        private const val FASTEST_UPDATE_INTERVAL_SECS = 20L
    }

    override suspend fun getLocationData(): Flow<LocationData> {

        return callbackFlow {
            // Worked values: the 10 s interval becomes 10000 ms, the 20 s minimum update interval
            // becomes 20000 ms, and the max update delay 10 * 1000 gives 10000 ms.
            val request = LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY, //TODO: check if we need it to be high accuracy
                TimeUnit.SECONDS.toMillis(UPDATE_INTERVAL_SECS)
            ).setWaitForAccurateLocation(false)
                .setMinUpdateIntervalMillis(TimeUnit.SECONDS.toMillis(FASTEST_UPDATE_INTERVAL_SECS))
                .setMaxUpdateDelayMillis(UPDATE_INTERVAL_SECS * 1000)
                .build()

            val callBack = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // A result with no last location emits nothing.
                    locationResult.lastLocation
                        ?.let { location ->
                            val locationData = LocationData(
                                latitude = location.latitude,
                                longitude = location.longitude,
                            )
                            // trySend does not suspend, so a fix arriving while the channel buffer
                            // is full is dropped and the failed result ignored.
                            trySend(locationData)
                        }

                }
            }

            // Without either permission nothing is requested and the flow ends empty.
            if (ActivityCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // close() must come before returning, because callbackFlow throws if its block
                // ends with the channel still open and awaitClose skipped.
                close()
                return@callbackFlow
            }
            // Callbacks are delivered on the main thread.
            client.requestLocationUpdates(request, callBack, Looper.getMainLooper())

            // Runs when the collector cancels or the channel closes, unregistering the callback so
            // updates stop.
            awaitClose {
                channel.close()
                client.removeLocationUpdates(callBack)

            }
        }
    }
    /**
     * Checks only fine location against the passed context, not appContext; coarse permission
     * alone returns false, unlike the gate in getLocationData.
     */
    override suspend fun checkUserPermission(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        return false
    }
}
