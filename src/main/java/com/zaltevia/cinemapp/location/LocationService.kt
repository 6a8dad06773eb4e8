/*
 * Contract for location access: a permission flag, a coordinate stream and a permission check.
 */
package com.zaltevia.cinemapp.location

import android.content.Context
import kotlinx.coroutines.flow.Flow

interface LocationService {
    var grantedLocation : Boolean
    suspend fun getLocationData(): Flow<LocationData>
    suspend fun checkUserPermission(context: Context): Boolean
}
