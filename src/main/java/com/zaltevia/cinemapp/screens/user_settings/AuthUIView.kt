/*
 * Sign-in screen that launches an external login activity and reacts to its outcome. It collects
 * the view model's anonymous flag and result code as state, starts the login while the user is
 * anonymous, and passes each activity result to the view model. The result code then picks the
 * body: OK sends the stored location to the view model and navigates to the settings screen,
 * CANCELLED navigates there directly, NOT_APPLICABLE shows nothing, and the rest show a failure
 * image with the provider response.
 */
package com.zaltevia.cinemapp.screens.user_settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.UserStore

@Composable
fun AuthUIView(
    viewModel: AuthUIModelView = hiltViewModel(),
    navigateTo :(String)-> Unit,
    openAndPopUp:(String, String )-> Unit
) {
    // Both flows are read as state, so a new anonymous flag or result code recomposes the screen
    // and can change the branch shown below.
    val anonymousState = viewModel.isAnonymousUser.collectAsState()
    val authState = viewModel.authResultCode.collectAsState()

    val modifier = Modifier
        .size(150.dp)
        .alpha(0.2f)

    // Remembered across recompositions and empty until a login result arrives; only the failure
    // branch shows it.
    val msgErr = remember { mutableStateOf("") }
    val context = LocalContext.current
    val store = UserStore(context)
    // Both coordinates are strings that read "0.0" until the store emits, and the State holders
    // themselves, not their current values, go to updateUserLocation.
    val userLongitude = store.getUserLongitude.collectAsState(initial = "0.0")
    val userLatitude = store.getUserLatitude.collectAsState(initial = "0.0")

    val launcher =
        rememberLauncherForActivityResult(
            viewModel.buildLoginActivityResult()
        ) { result ->
            result?.let {
                msgErr.value = it.idpResponse.toString()
                viewModel.onLoginResult(it)
            }
        }

    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        when (authState.value) {
            // The location update and the navigation run once, when the OK state is first shown.
            AuthResultCode.OK -> {
                Text("Authenticated")
                LaunchedEffect(Unit) {
                    viewModel.updateUserLocation(userLongitude, userLatitude)
                    openAndPopUp("UserSettingView", "UserSettingView")
                }

            }

            AuthResultCode.NOT_APPLICABLE -> {
                // display loaded screen, don't care anonymous or not.
            }

            AuthResultCode.CANCELLED -> {
                // user tried to cancel from login back to profile; this screen leaves the back
                // stack with it, so Back from the profile does not land here and open it again
                LaunchedEffect(Unit) { openAndPopUp("UserSettingView", "UserSettingView") }

            }

            else -> {
                Image(
                    painter = painterResource(id = R.drawable.fail_ticket_img),
                    contentDescription = "fail image ticket",
                    modifier = modifier
                )
                Text(
                    "Something went wrong!",
                    color = MaterialTheme.colors.primary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    style = TextStyle(
                        letterSpacing = 3.sp,
                    )
                )

                Text(
                    msgErr.value,
                    color = MaterialTheme.colors.primary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    style = TextStyle(
                        letterSpacing = 3.sp,
                    )
                )
            }
        }
    }

    // Sits after the column, so it adds nothing to the layout; the CANCELLED check keeps a
    // cancelled login from starting the login again, and the effect launches once each time this
    // condition turns true.
    if(anonymousState.value && authState.value != AuthResultCode.CANCELLED) {
        LaunchedEffect(true) {
            // if anonymous pop the auth ui
            launcher.launch(viewModel.buildLoginIntent())
        }
    }
}
