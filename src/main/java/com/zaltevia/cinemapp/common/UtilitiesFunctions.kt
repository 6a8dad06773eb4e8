/*
 * Computes the great-circle distance between two coordinates given in degrees. The central angle
 * comes from the spherical law of cosines and is converted back to degrees. It is then scaled by
 * the per-degree length for the device's first locale country. Null latitudes or a null first
 * longitude are treated as 0.
 */
package com.zaltevia.cinemapp.common

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

// Spherical law of cosines; the result is scaled by 69.09 miles per degree for imperial locales,
// 111.19 km otherwise.
fun distance(lat1: Double? = 0.0, lon1: Double? = 0.0, lat2: Double? = 0.0, lon2: Double = 0.0): Double {
    // If lon1 is null, theta is null, and deg2rad turns it into 0.
    val theta = lon1?.minus(lon2)
    var dist: Double = sin(deg2rad(lat1)) * sin(
        deg2rad(
            lat2
        )
    ) + (cos(deg2rad(lat1)) * cos(deg2rad(lat2))
            * cos(deg2rad(theta)))
    // Rounding can push the sum slightly beyond ±1, where acos returns NaN, so it is clamped
    // first.
    dist = acos(dist.coerceIn(-1.0, 1.0))
    dist = rad2deg(dist)
    // For example, points one degree apart give 111.19 km, or 69.09 miles in an imperial locale.
    dist *= if (getLocalmetric() == "IMPERIAL") 69.09 else 111.19
    return dist
}

private fun getLocalmetric(): String {
    // With no locale or country, this falls through to METRIC.
    return when (ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.country) {
        "US", "LR", "MM", "GB" -> "IMPERIAL"
        else -> "METRIC"
    }
}

private fun deg2rad(deg: Double?): Double {
    return if (deg != null) deg * 3.14159265358979323846 / 180.0 else 0.0
}

private fun rad2deg(rad: Double): Double {
    return rad * 180.0 / 3.14159265358979323846
}
