/*
 * Each test opens search from What's On's icon, waits for the text field, types a query and
 * submits it with the IME action. shown checks whether any node carries the exact text. The result
 * lists are compared by filtering ShowtimesData.titles, so the comparison follows that list's
 * order, not the screen's. Vertical order is checked separately through node bounds.
 */
package com.zaltevia.cinemapp.screens.search

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.TestHost
import com.zaltevia.cinemapp.screens.whatson.ShowtimesData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search from What's On's top bar: the results of the server's title search, and the two messages. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = TestHost.app

    private fun search(query: String) {
        // onNode requires exactly one text field that accepts input.
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aQueryListsTheMatchingMoviesAndOneOpensItsDetails() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            compose.onNodeWithContentDescription("Search movie").performClick()
            TestHost.waitUntil(compose) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            search("lighthouse")
            TestHost.waitForText(compose, "Lighthouse Road")
            // Only membership is checked here; the filter keeps ShowtimesData's order.
            assertEquals(listOf("The Last Lighthouse", "Lighthouse Road"), ShowtimesData.titles.filter { shown(it) })
            // newest release first: Lighthouse Road (March) above The Last Lighthouse (February)
            val top = { title: String -> compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top }
            // A smaller top means higher on screen, so the newer release is listed first.
            assertTrue(top("Lighthouse Road") < top("The Last Lighthouse"))

            compose.onNodeWithText("The Last Lighthouse").performClick()
            TestHost.waitForText(compose, "The final keeper of an island light refuses to leave before the storm.")
        }
    }

    @Test
    fun noMatchAndAnEmptyQueryAreToldApart() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            compose.onNodeWithContentDescription("Search movie").performClick()
            TestHost.waitUntil(compose) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            search("zzzz")
            TestHost.waitForText(compose, app.getString(R.string.no_movie_found))
            // The close icon is pressed between queries before the empty search.
            compose.onNodeWithContentDescription("Close icon").performClick()
            search("")
            // An empty query gives incorrect_query, which is a different message from
            // no_movie_found for a query with no match.
            TestHost.waitForText(compose, app.getString(R.string.incorrect_query))
        }
    }

    @Test
    fun aSecondQueryAnsweredBeforeTheNextFrameShowsItsOwnResults() {
        TestHost.prepare()
        TestHost.startOnWhatsOn(compose).use {
            compose.onNodeWithContentDescription("Search movie").performClick()
            TestHost.waitUntil(compose) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            search("lighthouse")
            TestHost.waitForText(compose, "Lighthouse Road")
            compose.onNodeWithContentDescription("Close icon").performClick()
            // Settles all pending work before the clock is frozen.
            compose.waitForIdle()
            // no frame is drawn until the server has answered
            compose.mainClock.autoAdvance = false
            search("copper")
            // Runs 1000 ms on the host while no frames are drawn, so the answer arrives before the
            // next frame; turning autoAdvance back on then renders it.
            TestHost.runFor(1000)
            compose.mainClock.autoAdvance = true
            TestHost.waitForText(compose, "Copper Skies")
            // Only Copper Skies shows, with none of the earlier lighthouse results left over.
            assertEquals(listOf("Copper Skies"), ShowtimesData.titles.filter { shown(it) })
        }
    }
}
