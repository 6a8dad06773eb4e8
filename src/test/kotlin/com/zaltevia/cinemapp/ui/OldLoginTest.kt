/*
 * Robolectric tests that drive the older login screens and the location screens, each starting
 * from TestHost.prepare with, in some tests, its own location arguments. The login helper launches
 * LoginSocialActivity, acts on it and returns the Intent it starts next, which the test then
 * launches itself; each screen is followed this way until the home screen. Results are checked in
 * the database through TestHost.read, in PrefUtils and in CinemApp's in-memory user_2.
 * assertStored compares the user's stored position with a tolerance and the country exactly.
 */
package com.zaltevia.cinemapp.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.zaltevia.cinemapp.CinemApp
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.TestHost.app
import com.zaltevia.cinemapp.TestHost.read
import com.zaltevia.cinemapp.ui.activities.LoginRegisterActivity
import com.zaltevia.cinemapp.ui.activities.LoginSignInActivity
import com.zaltevia.cinemapp.ui.activities.LoginSocialActivity
import com.zaltevia.cinemapp.ui.activities.SetLocationActivity
import com.zaltevia.cinemapp.ui.activities.UserLocationActivity
import com.zaltevia.cinemapp.utils.PrefUtils
import com.zaltevia.cinemapp.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The older login (guest, e-mail) and the user's position (located or picked on the map). */
@RunWith(RobolectricTestRunner::class)
class OldLoginTest {
    /**
     * Collects every view under the window's decor view whose text matches the string resource;
     * single() fails the test unless exactly one view matches, so the label must be unique on
     * screen.
     */
    private fun Activity.click(text: Int) = ArrayList<View>().also {
        window.decorView.findViewsWithText(it, getString(text), View.FIND_VIEWS_WITH_TEXT)
    }.single().performClick()

    /**
     * Null when no Snackbar text view is in the activity's hierarchy, so a test can tell "no
     * message" from a wrong one.
     */
    private fun Activity.snackbar() = findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** LoginSocialActivity as the host starts it, [act] done on it; the screen it opens. */
    private fun login(act: Activity.() -> Unit): Intent =
        ActivityScenario.launch<Activity>(Intent(app, LoginSocialActivity::class.java)).use { scenario ->
            scenario.onActivity { it.act() }
            // The Intent is returned out of use, so the scenario is closed once the next started
            // activity is captured; the caller launches that Intent in a scenario of its own.
            TestHost.nextStartedActivity()
        }

    /**
     * Accepts the disclaimer before pressing the guest button; the !! makes a layout without that
     * button fail here rather than later.
     */
    private fun guest() = login { TestHost.acceptDisclaimer(this); findViewById<View>(R.id.guest_session)!!.performClick() }

    /** A first start: no disclaimer accepted (PrefUtils reads the first test's Application, whose preferences outlive each test). */
    private fun firstStart() = PreferenceManager.getDefaultSharedPreferences(
        PrefUtils::class.java.getDeclaredField("mAppContext").apply { isAccessible = true }.get(null) as Context
    ).edit().remove("disclaimer_accepted").commit()

    /**
     * Reads the whole users/<uid> node for the id Utils holds; the coordinates are cast through
     * Number because the database may hand back a Long or a Double, and 0.02 degrees of slack
     * absorbs rounding.
     */
    private fun assertStored(lat: Double, lon: Double, country: String) {
        val user = read("users/" + Utils.getUserUniqueId())
        assertEquals(lat, (user.child("location_lat").value as Number).toDouble(), 0.02)
        assertEquals(lon, (user.child("location_lon").value as Number).toDouble(), 0.02)
        assertEquals(country, user.child("country").value)
    }

    /**
     * Covers the whole guest path from a first start: disclaimer, guest account, stored profile,
     * stored position and the in-memory user.
     */
    @Test
    fun aGuestPassesTheDisclaimerAndIsRegisteredLocatedAndAtHome() {
        TestHost.prepare()
        // Must come after prepare, so the disclaimer flag is cleared in the preferences the login
        // screens will read.
        firstStart()
        TestHost.loginThroughOlderScreens()

        assertTrue(PrefUtils.getDisclaimerAccepted())
        assertTrue(FirebaseAuth.getInstance().currentUser!!.email!!.matches(Regex("guest_[0-9_]+@guest.com")))
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals(uid, Utils.getUserUniqueId())
        val stored = read("users/$uid")
        // The two lists are compared pairwise, so each value sits at its key's position; bestScore
        // is checked as the string "0".
        assertEquals(listOf("guest", "password", "public", "0"),
            listOf("display_name", "provider", "privacy", "bestScore").map { stored.child(it).value })
        assertEquals("guest", read("usersPublicInfo/$uid/display_name").value)
        // With no location given to prepare, the guest is placed at TestHost's centre, in GB.
        assertStored(TestHost.CENTRE_LAT, TestHost.CENTRE_LON, "GB")
        assertEquals("GB", CinemApp.getInstance().user_2.country)
        // the next start has no disclaimer left to accept
        ActivityScenario.launch<Activity>(Intent(app, LoginSocialActivity::class.java)).use { s -> s.onActivity { assertFalse(TestHost.acceptDisclaimer(it)) } }
    }

    /**
     * Registers by e-mail, then signs in again through a second LoginSocialActivity, first with a
     * wrong password and then with the right one.
     */
    @Test
    fun anEmailAccountIsRegisteredThenSignedInAgainAndAWrongPasswordGetsAuthsError() {
        TestHost.prepare()
        // The disclaimer accepted here persists, so the later sign-in goes straight to its button.
        val register = login { TestHost.acceptDisclaimer(this); click(R.string.login_email_register) }
        assertEquals(LoginRegisterActivity::class.java.name, register.component!!.className)
        val located = ActivityScenario.launch<Activity>(register).use { scenario ->
            scenario.onActivity {
                it.findViewById<EditText>(R.id.editTextName)!!.setText("Ada Lovelace")
                it.findViewById<EditText>(R.id.editTextEmail)!!.setText("ada@example.com")
                it.findViewById<EditText>(R.id.editTextPassword)!!.setText("analytical")
                it.findViewById<View>(R.id.buttonRegister)!!.performClick()
            }
            TestHost.nextStartedActivity()
        }
        // A new account goes on to the location screen, not to home.
        assertEquals(UserLocationActivity::class.java.name, located.component!!.className)
        val uid = Utils.getUserUniqueId()
        assertEquals(listOf("Ada Lovelace", "ada@example.com"), listOf(read("users/$uid/display_name").value, read("users/$uid/emailAddress").value))
        // The public copy of the name is stored in lower case, while users/<uid> keeps it as
        // typed.
        assertEquals("ada lovelace", read("usersPublicInfo/$uid/display_name").value)
        // Kept to prove later that sign-in loads a new user object rather than reusing this one.
        val registered = CinemApp.getInstance().user_2

        val signIn = login { click(R.string.login_email_sign_in) }
        assertEquals(LoginSignInActivity::class.java.name, signIn.component!!.className)
        val next = ActivityScenario.launch<Activity>(signIn).use { scenario ->
            scenario.onActivity {
                it.findViewById<EditText>(R.id.editTextEmail)!!.setText("ada@example.com")
                // A password other than the one registered, so authentication fails.
                it.findViewById<EditText>(R.id.editTextPassword)!!.setText("difference")
                it.findViewById<View>(R.id.buttonSignIn)!!.performClick()
            }
            // Gives the asynchronous sign-in failure 500 ms of app time to arrive before the
            // screen is checked.
            TestHost.runFor(500)
            scenario.onActivity {
                // The Snackbar shows the authentication library's own error message unchanged.
                assertEquals("The password is invalid or the user does not have a password.", it.snackbar())
                assertNull(shadowOf(app).nextStartedActivity)
                // Retried on the same screen, which stays open after a failure.
                it.findViewById<EditText>(R.id.editTextPassword)!!.setText("analytical")
                it.findViewById<View>(R.id.buttonSignIn)!!.performClick()
            }
            TestHost.nextStartedActivity()
        }
        assertEquals(UserLocationActivity::class.java.name, next.component!!.className)
        // Signing in again yields the same uid that registration saved.
        assertEquals(uid, Utils.getUserUniqueId())
        // the stored user, loaded
        assertNotSame(registered, CinemApp.getInstance().user_2)
        assertEquals("Ada Lovelace", CinemApp.getInstance().user_2.display_name)
    }

    /**
     * Starts without the location permission and with a Rome position, so pressing the button must
     * request the permission first.
     */
    @Test
    fun locateMeAsksForThePermissionThenStoresThePositionAndItsCountry() {
        TestHost.prepare(grantLocation = false, latitude = 41.9, longitude = 12.49, country = "it")
        val home = ActivityScenario.launch<Activity>(guest()).use { scenario ->
            scenario.onActivity {
                it.findViewById<View>(R.id.locationButton)!!.performClick()
                val request = shadowOf(it).lastRequestedPermission
                assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
                // The shadow application is granted the permission before the result is delivered,
                // so the activity's follow-up location read succeeds; Robolectric does not deliver
                // the callback by itself, hence the direct call.
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            TestHost.nextStartedActivity()
        }
        assertEquals(CinemAppActivity::class.java.name, home.component!!.className)
        // The country code given to prepare in lower case is stored upper-cased.
        assertStored(41.9, 12.49, "IT")
        assertEquals("IT", CinemApp.getInstance().user_2.country)
        // the last location country, which the release dates read
        assertEquals("ITA", PrefUtils.getCachedCountryCode())
    }

    /**
     * With location services off, the user picks a country, then a point on a map, and that point
     * is stored.
     */
    @Test
    fun withGpsOffAPlacePickedOnTheMapIsStored() {
        TestHost.prepare()
        val userLocation = guest()
        // Switched off after the guest login but before UserLocationActivity launches, so that
        // screen sees GPS off from its start.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        ActivityScenario.launch<Activity>(userLocation).use { scenario ->
            lateinit var pick: Intent
            scenario.onActivity {
                assertEquals(app.getString(R.string.permission_need_location), it.snackbar())
                // The layout offering another way to set the location is shown instead of
                // locating.
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.enableLocationLayout)!!.visibility)
                it.findViewById<View>(R.id.setLocationButton)!!.performClick()
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3) // UK
                // Captured from the shadow because the map is started for a result; the test plays
                // the map itself and sends the result back.
                pick = shadowOf(it).nextStartedActivityForResult.intent
            }
            assertEquals(SetLocationActivity::class.java.name, pick.component!!.className)
            // Launched for a result so that map.result can be read before the scenario closes.
            val picked = ActivityScenario.launchActivityForResult<Activity>(pick).use { map ->
                TestHost.runFor(200)
                map.onActivity {
                    // a tap in the middle of the map: where it opened
                    val mapView = ArrayList<View>().also { v -> it.window.decorView.findViewsWithText(v, "map", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
                    // The centre of the map view, so the tap lands on the point the map opened on.
                    val (x, y) = mapView.width / 2f to mapView.height / 2f
                    val t = SystemClock.uptimeMillis()
                    // A DOWN then an UP at the same point, 50 ms apart, forms a single tap for the
                    // map.
                    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
                    mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
                    it.findViewById<View>(R.id.buttonSetLocation)!!.performClick()
                }
                // Read inside use, while the map's scenario is still open.
                map.result
            }
            assertEquals(Activity.RESULT_OK, picked.resultCode)
            // Hands the map's result to UserLocationActivity as if the map had returned it, which
            // makes it store the position and go home.
            scenario.onActivity { shadowOf(it).receiveResult(pick, picked.resultCode, picked.resultData) }
            assertEquals(CinemAppActivity::class.java.name, TestHost.nextStartedActivity().component!!.className)
        }
        // The point the map opened on for the chosen country, checked within 0.02 degrees.
        assertStored(53.778640, -3.004880, "GB")
    }

    @Test
    fun withoutALoadedUserThePositionIsStillStored() {
        // as after a restart on this screen: the uid saved, no user in memory
        TestHost.prepare()
        // Only the uid is saved; no account is signed in and no user is loaded.
        Utils.saveUIdToSharedPrefs("u-7")
        // Launched directly, with no Intent extras; the screen locates the user and starts home by
        // itself.
        val home = ActivityScenario.launch(UserLocationActivity::class.java).use { TestHost.nextStartedActivity() }
        assertEquals(CinemAppActivity::class.java.name, home.component!!.className)
        assertStored(TestHost.CENTRE_LAT, TestHost.CENTRE_LON, "GB")
    }
}
