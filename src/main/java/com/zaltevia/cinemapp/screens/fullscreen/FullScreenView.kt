/*
 * Plays one YouTube video, given by id, in a black full-screen view with the system bars hidden.
 * When the view leaves the composition, it shows the bars again and releases the player. The
 * player view is created once by AndroidView's factory, set up by hand with its own options, and
 * loads the video when the player reports ready.
 */
package com.zaltevia.cinemapp.screens.fullscreen

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

@Composable
fun FullScreenView(
    videoid:String,
){
    // The context must be an Activity; otherwise the cast throws.
    val currentContext = LocalContext.current
    // Nothing is shown when the activity has no window
    val window = (currentContext as Activity).window ?: return
    val systemUiController = rememberSystemUiController()

    // Runs on every recomposition, hiding the status and navigation bars through the window's
    // insets controller.
    WindowCompat.getInsetsController(window, window.decorView).hide(
        WindowInsetsCompat.Type.systemBars()
    )

    // Also hides the bars through the system UI controller after each successful composition.
    SideEffect {
        systemUiController.isStatusBarVisible = false
        systemUiController.isNavigationBarVisible = false
        systemUiController.isSystemBarsVisible = false
    }

    // Keeps a reference to the view built by the factory so onDispose can release it.
    val playerView = remember { mutableStateOf<YouTubePlayerView?>(null) }

    // Shows the system bars again and releases the player when this screen leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            WindowCompat.getInsetsController(window, window.decorView).show(
                WindowInsetsCompat.Type.systemBars()
            )
            systemUiController.isSystemBarsVisible = true
            // Releases the player, then clears the holder so the released view is no longer
            // referenced.
            playerView.value?.release()
            playerView.value = null
        }
    }

    val modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)

    AndroidView(
        factory = { context ->
            YouTubePlayerView(context = context).apply {
                // Turns off automatic set-up so the initialize call below, with its custom
                // options, is what sets up the player.
                enableAutomaticInitialization = false
                playerView.value = this

                // controls(1) shows the player controls, fullscreen(0) hides the player's own
                // full-screen button and autoplay(0) turns off autoplay.
                initialize(
                    youTubePlayerListener = object : AbstractYouTubePlayerListener() {},
                    playerOptions = IFramePlayerOptions.Builder()
                        .controls(1)
                        .fullscreen(0)
                        .autoplay(0)
                        .build()
                )

                addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        super.onReady(youTubePlayer)
                        // Loads the given video from second 0 once the player is ready.
                        youTubePlayer.loadVideo(videoId = videoid, 0f)
                    }
                })
            }
        },
        modifier = modifier
    )

}
