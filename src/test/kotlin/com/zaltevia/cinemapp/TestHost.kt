package com.zaltevia.cinemapp

import android.Manifest
import android.view.View
import android.widget.EditText
import android.content.Intent
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.ImageLoader
import com.facebook.FacebookSdk
import com.google.firebase.auth.LocalAccounts
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.InMemoryTree
import com.google.firebase.database.ValueEventListener
import com.zaltevia.cinemapp.firebase.ServerFunctions
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import com.zaltevia.cinemapp.server.ShowtimesServer
import com.zaltevia.cinemapp.ui.activities.LoginRegisterActivity
import com.zaltevia.cinemapp.ui.activities.LoginSignInActivity
import com.zaltevia.cinemapp.ui.activities.LoginSocialActivity
import com.zaltevia.cinemapp.utils.Utils
import java.time.Duration
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part of a run: the stand-in servers up and empty, the app's settings pointed at them,
 * and the device's location permission and position. Used by the start class and the tests.
 */
object TestHost {
    /** The data's city centre (Bristol). */
    const val CENTRE_LAT = 51.4545
    const val CENTRE_LON = -2.5879

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** [country]: the network country a device at the position reports (the data's city is in GB). */
    fun prepare(grantLocation: Boolean = true, latitude: Double = CENTRE_LAT, longitude: Double = CENTRE_LON, country: String = "gb") {
        InMemoryTree.reset()
        LocalAccounts.reset()
        ServerFunctions.granted.clear()
        val base = ShowtimesServer.start()
        PreferenceHelper.defaultPreference(app).edit()
            .putString(PreferenceHelper.API_URL, base)
            .putString(PreferenceHelper.ISP_URL, base)
            .putString(PreferenceHelper.TMDB_URL, base + "tmdb/3/")
            .putString(PreferenceHelper.QUERY_URL, base)
            .putString(PreferenceHelper.IT_URL, base)
            .putString(PreferenceHelper.OMDB_URL, base)
            .putString(PreferenceHelper.TWITTER_URL, base + "1.1/")
            .commit()
        // pictures from other hosts (video previews) are asked of the stand-in server instead
        Coil.setImageLoader(ImageLoader.Builder(app).okHttpClient {
            OkHttpClient.Builder().addInterceptor { chain ->
                val url = chain.request().url
                val local = if (url.host == "127.0.0.1") url else base.toHttpUrl().newBuilder().encodedPath(url.encodedPath).build()
                chain.proceed(chain.request().newBuilder().url(local).build())
            }.build()
        }.build())
        // the Facebook SDK's own background work (app settings from graph.facebook.com) stays undone
        FacebookSdk.setExecutor { }
        // sounds (res/raw) play as the device would play them: a short clip
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        if (grantLocation) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        setLocation(latitude, longitude)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso(country)
        DeviceGeocoder.countryCode = country.uppercase()
    }

    fun setLocation(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        DeviceLocationManager.location = location
    }

    /** Starts the app and waits until the splash has opened What's On (its top bar). */
    fun startOnWhatsOn(compose: ComposeTestRule): ActivityScenario<CinemAppActivity> {
        val scenario = ActivityScenario.launch(CinemAppActivity::class.java)
        waitUntil(compose) { compose.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    /**
     * Runs the app until the condition holds (at most [millis] of its time): the compositions'
     * clock and the main looper's move on, so delays and timers fire, and its background threads
     * get real time.
     */
    fun waitUntil(compose: ComposeTestRule, millis: Long = 30_000, condition: () -> Boolean) {
        var left = millis
        while (true) {
            compose.waitForIdle()
            if (condition()) return
            check(left > 0) { "Condition still not met after $millis ms of app time" }
            compose.mainClock.advanceTimeBy(100)
            runFor(100)
            left -= 100
        }
    }

    /** One read of the database stand-in at [path]. */
    fun read(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) { snapshot = data }
            override fun onCancelled(error: DatabaseError) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        return snapshot!!
    }

    fun waitForText(compose: ComposeTestRule, text: String, millis: Long = 30_000) =
        waitUntil(compose, millis) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** LoginSocialActivity's Guest, UserLocationActivity's position (its country from DeviceGeocoder), CinemAppActivity. */
    fun loginThroughOlderScreens() = loginThroughOlderScreens(Intent(app, LoginSocialActivity::class.java)) {
        acceptDisclaimer(it); it.findViewById<View>(R.id.guest_session)!!.performClick()
    }

    /** LoginRegisterActivity's sign-up (or LoginSignInActivity's sign-in) by e-mail, then the same chain; the uid. */
    fun loginByEmail(name: String, register: Boolean = true): String {
        loginThroughOlderScreens(Intent(app, if (register) LoginRegisterActivity::class.java else LoginSignInActivity::class.java)) {
            it.findViewById<EditText>(R.id.editTextName)?.setText(name)
            it.findViewById<EditText>(R.id.editTextEmail)!!.setText("$name@example.com")
            it.findViewById<EditText>(R.id.editTextPassword)!!.setText("secret-$name")
            it.findViewById<View>(if (register) R.id.buttonRegister else R.id.buttonSignIn)!!.performClick()
        }
        return Utils.getUserUniqueId()
    }

    /** [first] login screen, where [act] logs in as a user would, then the two screens it leads to. */
    private fun loginThroughOlderScreens(first: Intent, act: (Activity) -> Unit) {
        var next = first
        repeat(3) { step ->
            println("=== ${next.component!!.shortClassName}")
            ActivityScenario.launch<Activity>(next).use { scenario ->
                if (step == 0) scenario.onActivity(act)
                if (step < 2) next = nextStartedActivity()
            }
        }
    }

    /** LoginSocialActivity's disclaimer (shown until accepted), accepted with its OK as a user would; false when none shows. */
    fun acceptDisclaimer(login: Activity): Boolean {
        val disclaimer = (login as AppCompatActivity).supportFragmentManager.findFragmentByTag("disclaimer") as DialogFragment? ?: return false
        return (disclaimer.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun nextStartedActivity(): Intent {
        repeat(100) {
            runFor(100)
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        error("The older login stopped: no next screen")
    }

    /** Lets the app run: the main looper's clock and the app's background threads both move on. */
    fun runFor(millis: Long) {
        var left = millis
        while (left > 0) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            left -= 100
        }
    }
}

/**
 * The device's Geocoder (robolectric.properties names it; Robolectric's own answers per instance, and
 * the app makes one per lookup): every position is in [countryCode] (TestHost.prepare's country); a
 * place name ("<place> <country code>") finds a city of the showtimes data in that country, at its cinemas' centre.
 */
@Implements(Geocoder::class)
class DeviceGeocoder {
    companion object {
        var countryCode = "GB"
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.UK).also { it.countryCode = countryCode; it.latitude = latitude; it.longitude = longitude })

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> {
        val country = locationName.substringAfterLast(" ")
        val (lat, lon) = ShowtimesData.cityCentre(locationName.substringBeforeLast(" "), country) ?: return emptyList()
        return listOf(Address(Locale.UK).also { it.countryCode = country; it.latitude = lat; it.longitude = lon })
    }
}

/**
 * The device's LocationManager (robolectric.properties names it): a screen's context in the app's
 * language has its own instance, and each one knows the device's position, as on a device.
 */
@Implements(LocationManager::class)
class DeviceLocationManager : ShadowLocationManager() {
    companion object {
        var location: Location? = null
    }

    @Implementation
    override fun getLastKnownLocation(provider: String): Location? = location
}
