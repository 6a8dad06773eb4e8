/*
 * Drives the subscription features on the full app, which TestHost starts on What's On; the tests
 * reach them through Settings. Each test calls TestHost.prepare itself before launching. Server
 * state such as ServerFunctions.granted is therefore seeded after prepare and before the activity
 * starts. Results are read in three places: the app object cast to CinemAppHiltApp, the settings
 * texts built from string resources, and ServerFunctions' record of registered instance ids.
 */
package com.zaltevia.cinemapp.billing

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.messaging.RemoteMessage
import com.zaltevia.cinemapp.CinemAppActivity
import com.zaltevia.cinemapp.CinemAppHiltApp
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.common.SubscriptionMessageService
import com.zaltevia.cinemapp.firebase.ServerFunctions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Subscriptions: unpaid, the plans are offered from the stored limits and a price tap entitles
 * nothing (Play can't be reached); the server's word, by push message or by its own record, sets
 * the plan the settings show.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so TestHost.app is read afresh on each use rather than captured when the test
     * object is built.
     */
    private val app get() = TestHost.app

    private fun openSettings() {
        compose.onNodeWithContentDescription("Settings").performClick()
        // Waiting for the sign-in text confirms the settings screen is shown before the caller
        // looks for anything else on it.
        TestHost.waitForText(compose, app.getString(R.string.sign_in))
    }

    /**
     * The plan name is padded with one space on each side before it fills the subscription_manager
     * format, so a match needs that exact spacing.
     */
    private fun planLabel(plan: String) = app.getString(R.string.subscription_manager, " $plan ")

    @Test
    fun unpaidTheScreenOffersThePlansAndAPriceTapEntitlesNothing() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            openSettings()
            compose.onNodeWithText(app.getString(R.string.subscriptions)).performClick()
            // The seed's texts and GB prices (the device's network country)
            TestHost.waitForText(compose, "Base plan: up to 5 favourite cinemas (free: 2)")
            compose.onNodeWithText("Full plan: up to 20 cinemas and 20 movies").assertExists()
            compose.onNodeWithText("£9.99").assertExists()
            compose.onNodeWithText("£19.99").assertExists()
            // The lowest price is tapped; no purchase completes here, so both the repository's
            // subscriptions and the billing client's purchases must stay empty.
            compose.onNodeWithText("£1.99").performClick()
            // Gives the tap time to reach billing before the empty state is checked.
            TestHost.runFor(1000)
            val repository = (app as CinemAppHiltApp).repository
            assertTrue(repository.subscriptions.value.isEmpty())
            assertTrue((app as CinemAppHiltApp).billingClientLifecycle.subscriptionPurchases.value.isEmpty())
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun aStatusMessageSetsThePlanAndANewTokenIsRegistered() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use { scenario ->
            val service = Robolectric.buildService(SubscriptionMessageService::class.java).create().get()
            // currentStatus carries a JSON subscription list; the test expects an active premium
            // entry to show as the yearly label.
            service.onMessageReceived(RemoteMessage.Builder("app").addData("currentStatus",
                """{"subscriptions":[{"product":"cinemapp_premium_subscription","isEntitlementActive":true,"willRenew":true}]}""").build())
            service.onNewToken("token-1")
            openSettings()
            TestHost.waitForText(compose, planLabel("yearly"))
            // Token registration is asynchronous, so the test waits until the id reaches
            // ServerFunctions.instanceIds.
            TestHost.waitUntil(compose) { "token-1" in ServerFunctions.instanceIds }
            // "manage" opens Play's subscriptions page (no purchase on this device: the general one)
            compose.onNodeWithText(app.getString(R.string.subscription_manager_button)).performClick()
            lateinit var activity: CinemAppActivity
            scenario.onActivity { activity = it }
            // Waits for the click to start an activity before taking that activity off the
            // shadow's queue.
            TestHost.waitUntil(compose) { shadowOf(activity).peekNextStartedActivity() != null }
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://play.google.com/store/account/subscriptions", opened.dataString)
        }
    }

    @Test
    fun aSubscriptionTheServerHoldsIsTheUsersPlan() {
        TestHost.prepare()
        // Added after prepare() so the grant is present when the app asks the server; a founder
        // subscription shows under its own founder label.
        ServerFunctions.granted += SubscriptionStatus(product = "cinemapp_founder_subscription", isEntitlementActive = true)
        TestHost.startOnWhatsOn(compose).use {
            openSettings()
            TestHost.waitForText(compose, planLabel("founder"))
        }
    }
}
