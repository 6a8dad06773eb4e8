/*
 * Draws a top bar with the logo, the app title and three tappable icons, and turns taps on those
 * icons into calls to the caller's navigate callback. A click only sets a remembered boolean flag.
 * A LaunchedEffect keyed on that flag then calls navigate with a fixed route string and sets the
 * flag back to false. The caller's modifier is shared by the leading spacer, the row and the
 * flexible spacer inside it.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.R

@Composable
fun TopNavigationBar(
    navigate: (String) -> Unit,
    modifier: Modifier
) {

    Spacer(modifier.height(5.dp).fillMaxSize())

    // Used only by the logo, which gets a 25dp box with 2dp of inner padding.
    val imageModifier = Modifier
        .size(25.dp)
        .padding(2.dp)

    // Each flag survives recomposition through remember, so a tap that sets it to true is still
    // true when its effect runs.
    val goToUserSettingsScreen = remember {
        mutableStateOf(false)
    }

    val goToSearchScreen = remember { mutableStateOf(false) }

    val goToSplashScreen = remember {
        mutableStateOf(false)
    }

    val screenYIntOffset = remember {
        mutableStateOf(0)
    }

    Row(
        modifier = modifier.fillMaxWidth().padding(3.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_image),
            contentDescription = "logo",
            modifier = imageModifier
        )
        Text(
            text = "CinemApp",
            color = MaterialTheme.colors.primary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.amplesoft)),
            style = TextStyle(letterSpacing = 3.sp)
        )
        // In the row, weight(1f) takes all the width left after the logo and title, which pushes
        // the three icons to the end of the bar.
        Spacer(modifier = modifier.weight(1f))

        Image(
            painter = painterResource(id = R.drawable.ic_serach_img_foreground),
            contentDescription = "Search movie",
            modifier = Modifier
                .padding(1.dp)
                .size(40.dp)
                .clickable {
                    goToSearchScreen.value = true
                }
        )
        Image(
            painter = painterResource(id = R.drawable.ic_refresh_img_foreground),
            contentDescription = "Refresh data",
            modifier = Modifier
                .padding(1.dp)
                .size(40.dp)
                .clickable {
                    // The refresh icon does not reload anything here; it routes to "SplashScreen"
                    // through the same flag-and-effect path.
                    goToSplashScreen.value = true
                }
        )
        Image(
            painter = painterResource(id = R.drawable.ic_settings_img_foreground),
            contentDescription = "Settings",
            modifier = Modifier
                .padding(1.dp)
                .size(40.dp)
                .clickable {
                    goToUserSettingsScreen.value = true
                }
        )
    }

    // The effect restarts on every change of the key. For example, a settings tap changes false to
    // true, so navigate("UserSettingView") runs and the flag is reset. That reset restarts the
    // effect with false, and the if skips it. Without the reset, a second tap would leave the key
    // at true, and the effect would not run again.
    LaunchedEffect(key1 = goToUserSettingsScreen.value) {
        if (goToUserSettingsScreen.value) {
            navigate("UserSettingView")
            goToUserSettingsScreen.value = false
        }
    }

    LaunchedEffect(key1 = goToSearchScreen.value) {
        if (goToSearchScreen.value) {
            navigate("SearchScreen")
            goToSearchScreen.value = false
        }
    }

    LaunchedEffect(key1 = goToSplashScreen.value) {
        if (goToSplashScreen.value) {
            navigate("SplashScreen")
            goToSplashScreen.value = false
        }
    }

}
