package com.zaltevia.cinemapp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app as the program joins it: the manifest's Application, the real Hilt graph, the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CinemAppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherActivityOpensOnTheSplashScreen() {
        TestHost.prepare()
        ActivityScenario.launch(CinemAppActivity::class.java).use {
            compose.onNodeWithText(TestHost.app.getString(R.string.welcome)).assertExists()
            TestHost.waitUntil(compose, 5_000) {
                compose.onAllNodesWithContentDescription("Cinemapp Logo").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
