package com.zaltevia.cinemapp.screens.user_settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.firebase.ui.auth.EmailSignInActivity
import com.google.firebase.auth.FirebaseAuth
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Profile and settings: reached from What's On's settings icon; e-mail sign-in through the
 * FirebaseUI stand-in (the host answers its screen), the profile image picked from the gallery (the
 * host answers the picker), sign-out and delete. Expected values come from the host (its position,
 * the name and image it enters) and the Firebase stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = TestHost.app
    private val auth get() = FirebaseAuth.getInstance()

    /** Starts the app and opens the settings from What's On; returns the activity. */
    private fun openSettings(): Activity {
        var activity: Activity? = null
        TestHost.startOnWhatsOn(compose).onActivity { activity = it }
        settingsIcon()
        return activity!!
    }

    /** What's On's settings icon, once its top bar shows. */
    private fun settingsIcon() {
        TestHost.waitUntil(compose) { compose.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Settings").performClick()
        TestHost.waitForText(compose, app.getString(R.string.subscriptions))
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** The activity the app started for a result, once it has. */
    private fun started(activity: Activity): Intent {
        TestHost.waitUntil(compose) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** The host's part of the sign-in: fills the stand-in's e-mail screen and hands its result back. */
    private fun answerSignIn(activity: Activity, email: String, name: String) {
        val request = started(activity)
        val screen = Robolectric.buildActivity(EmailSignInActivity::class.java, request).setup().get()
        screen.window.decorView.findViewWithTag<EditText>("email").setText(email)
        screen.window.decorView.findViewWithTag<EditText>("name").setText(name)
        screen.window.decorView.findViewWithTag<android.view.View>("sign_in").performClick()
        shadowOf(activity).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun signInByApi(email: String) {
        auth.createUserWithEmailAndPassword(email, "secret-1")
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pixelsOf(activity: Activity, color: Int): Int {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.count { it == color }
    }

    @Test
    fun emailSignInWritesTheNewUserWithTheStoredLocationAndShowsTheName() {
        TestHost.prepare()
        val activity = openSettings()
        TestHost.waitForText(compose, app.getString(R.string.guest_session))
        click(app.getString(R.string.sign_in))
        answerSignIn(activity, "ann@example.com", "Ann Reader")

        TestHost.waitForText(compose, app.getString(R.string.user_name, "Ann Reader"))
        val user = auth.currentUser!!
        assertFalse(user.isAnonymous)
        TestHost.waitUntil(compose) { TestHost.read("users/${user.uid}/location_lat").value == TestHost.CENTRE_LAT }
        @Suppress("UNCHECKED_CAST")
        val node = TestHost.read("users/${user.uid}").value as Map<String, Any?>
        assertEquals("Ann Reader", node["display_name"])
        assertEquals(TestHost.CENTRE_LAT, node["location_lat"])
        assertEquals(TestHost.CENTRE_LON, node["location_lon"])
        // the signed-in view: sign-out and delete instead of sign-in
        compose.onNodeWithText(app.getString(R.string.sign_out)).assertExists()
        assertTrue(compose.onAllNodesWithText(app.getString(R.string.sign_in)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aCancelledSignInReturnsToTheGuestSettings() {
        TestHost.prepare()
        val activity = openSettings()
        val guest = auth.currentUser!!.uid
        click(app.getString(R.string.sign_in))
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_CANCELED, null)

        TestHost.waitForText(compose, app.getString(R.string.guest_session))
        compose.onNodeWithText(app.getString(R.string.sign_in)).assertExists()
        assertEquals(guest, auth.currentUser!!.uid)
        assertNull(TestHost.read("users/$guest/display_name").value)
        // back leaves the settings for What's On, and the sign-in screen is not started again
        activity.onBackPressed()
        TestHost.waitUntil(compose) {
            compose.onAllNodesWithText(app.getString(R.string.guest_session)).fetchSemanticsNodes().isEmpty()
        }
        TestHost.waitForText(compose, app.getString(R.string.cinemas))
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test
    fun aPickedImageIsUploadedStoredOnTheUserAndShown() {
        TestHost.prepare()
        signInByApi("ann@example.com")
        val uid = auth.currentUser!!.uid
        val activity = openSettings()
        // the host's gallery: a plain image in one colour
        val color = 0xFF12C47E.toInt()
        val picked = File(app.cacheDir, "picked.png")
        val image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        picked.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(0, pixelsOf(activity, color))

        click(app.getString(R.string.pick_image))
        val request = started(activity)
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        TestHost.waitUntil(compose) { TestHost.read("users/$uid/profileImage").value != null }
        val url = Uri.parse(TestHost.read("users/$uid/profileImage").value as String)
        assertNotEquals(picked.path, url.path)
        assertTrue(File(url.path!!).readBytes().contentEquals(picked.readBytes()))
        TestHost.waitUntil(compose) { pixelsOf(activity, color) > 1000 }
    }

    @Test
    fun signOutAndDeleteEachLeaveANewGuest() {
        TestHost.prepare()
        signInByApi("ann@example.com")
        val member = auth.currentUser!!.uid
        val activity = openSettings()
        click(app.getString(R.string.sign_out))
        TestHost.waitForText(compose, app.getString(R.string.guest_session))
        val guest = auth.currentUser!!
        assertTrue(guest.isAnonymous)
        assertNotEquals(member, guest.uid)

        // signed in again elsewhere, then the profile deleted from the settings
        auth.signInWithEmailAndPassword("ann@example.com", "secret-1")
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressed()
        settingsIcon()
        click(app.getString(R.string.delete_profile))
        TestHost.waitForText(compose, app.getString(R.string.guest_session))
        assertTrue(auth.currentUser!!.isAnonymous)
        assertFalse(auth.currentUser!!.uid in listOf(member, guest.uid))
        var failed = false
        auth.signInWithEmailAndPassword("ann@example.com", "secret-1").addOnFailureListener { failed = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failed)
    }

    @Test
    fun theIconButtonsWithoutTextCarryTheirWord() {
        // What's On's search, refresh and settings, the settings' back and help: one solid shape
        // each with its word cut out, so the row through the middle crosses the letters
        listOf(R.drawable.ic_serach_img_foreground, R.drawable.ic_refresh_img_foreground, R.drawable.ic_settings_img_foreground,
            R.drawable.ic_arrow_back, R.drawable.ic_help).forEach { id ->
            val bitmap = BitmapFactory.decodeResource(app.resources, id)
            val row = IntArray(bitmap.width).also { bitmap.getPixels(it, 0, bitmap.width, 0, bitmap.height / 2, bitmap.width, 1) }
            assertTrue(row.map { it ushr 24 > 127 }.zipWithNext().count { (a, b) -> a != b } >= 8)
        }
    }
}
