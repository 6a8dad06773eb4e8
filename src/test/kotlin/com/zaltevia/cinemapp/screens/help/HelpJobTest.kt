/*
 * The test opens Help from Settings through the only unlabelled clickable and checks that its
 * texts are present. It then follows two links by reading the Intents that Robolectric's shadow
 * activity recorded, and finally goes back. follow peeks, then takes the next started Intent, so
 * each call sees only the Intent its own click produced.
 */
package com.zaltevia.cinemapp.screens.help

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Help, from the settings' help icon: its texts, the mail and policy links (other apps), back. */
@RunWith(RobolectricTestRunner::class)
class HelpJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every use reads TestHost.app afresh.
     */
    private val app get() = TestHost.app

    /** The link's click, and the Intent the app started for it. */
    private fun follow(activity: Activity, text: String): Intent {
        compose.onNodeWithText(text).performClick()
        // The start is polled for because the click is handled asynchronously. Only starts made
        // for a result are seen, and taking the Intent removes it from the queue.
        TestHost.waitUntil(compose) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun helpShowsItsTextsOpensTheMailAndPolicyLinksAndGoesBack() {
        TestHost.prepare()
        var activity: Activity? = null
        // The activity is captured for the shadow lookups in follow.
        TestHost.startOnWhatsOn(compose).onActivity { activity = it }
        TestHost.waitUntil(compose) { compose.onAllNodesWithContentDescription("Settings").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Settings").performClick()
        TestHost.waitForText(compose, app.getString(R.string.subscriptions))
        // the help icon: the top bar's one button without text or description
        val bare = SemanticsMatcher("no text or description") {
            // A node qualifies only if neither key is in its semantics config at all.
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        // onNode fails when several nodes match, so this relies on exactly one clickable without
        // text or description.
        compose.onNode(hasClickAction() and bare).performClick()

        TestHost.waitForText(compose, app.getString(R.string.get_help))
        listOf("info@vendor.example", app.getString(R.string.policy_link), app.getString(R.string.zaltevia_product))
            .forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithContentDescription("Cinemapp Logo").assertExists()

        val mail = follow(activity!!, "info@vendor.example")
        // Either action is accepted; only the scheme and the address are fixed.
        assertTrue(mail.action in listOf(Intent.ACTION_VIEW, Intent.ACTION_SENDTO))
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("info@vendor.example", mail.data!!.schemeSpecificPart)
        val policy = follow(activity!!, app.getString(R.string.policy_link))
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("http://www.app-vendor.example/policy.html", policy.dataString)

        compose.onNodeWithContentDescription("Back").performClick()
        TestHost.waitForText(compose, app.getString(R.string.subscriptions))
        // Back returns to Settings, and the logo's absence shows that Help is gone.
        assertTrue(compose.onAllNodesWithContentDescription("Cinemapp Logo").fetchSemanticsNodes().isEmpty())
    }
}
