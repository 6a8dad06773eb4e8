package com.zaltevia.cinemapp.screens.whatson

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.firebase.ui.auth.EmailSignInActivity
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.common.UserStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The registered route "PocPassString/whatsondata={whatsondata}", which nothing in the app opens:
 * the app's NavController is taken there through the activity's intent, the way Navigation opens
 * any route's deep link, with the what's-on JSON the app stored from the stand-in data.
 */
@RunWith(RobolectricTestRunner::class)
class PocPassStringRouteTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theRouteShowsTheFirstCinemaAndItsButtonOpensSignIn() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).close()
        val json = runBlocking { UserStore(TestHost.app).getWhatsONString.first() }

        val route = "PocPassString/whatsondata=" + Uri.encode(json)
        val intent = Intent(TestHost.app, CinemAppActivity::class.java)
            .setData(Uri.parse("android-app://androidx.navigation/$route"))
        var activity: Activity? = null
        ActivityScenario.launch<CinemAppActivity>(intent).use { scenario ->
            scenario.onActivity { activity = it }
            // stored nearest first: the centre's nearest cinema
            TestHost.waitForText(compose, "Quayside Picturehouse")
            compose.onNodeWithText(TestHost.app.getString(R.string.app_name)).performClick()
            TestHost.waitUntil(compose) { shadowOf(activity!!).peekNextStartedActivityForResult() != null }
            val signIn = shadowOf(activity!!).nextStartedActivityForResult.intent
            assertEquals(EmailSignInActivity::class.java.name, signIn.component!!.className)
        }
    }
}
