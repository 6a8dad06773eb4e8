/*
 * Reads the profile-image response from the user-settings view model and passes the URL to the
 * caller's composable only on success with non-null data. Loading draws nothing, and failure
 * prints the exception and draws nothing.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.model.service.response.ResponseFire
import com.zaltevia.cinemapp.screens.user_settings.UserSettingModelView

@Composable
fun GetImageFromFireStore(
    view: UserSettingModelView = hiltViewModel(),
    createProfileImageContent: @Composable (String) -> Unit
) {
    when (val response = view.getGetImageFromDatabaseResponse()) {
        is ResponseFire.Loading -> {

        }
        is ResponseFire.Success -> {
            response.data?.let {
                // The cast throws ClassCastException if data is not a String.
                val imageUrl = it as String
                createProfileImageContent(imageUrl)
            }
        }
        is ResponseFire.Failure -> print(response.e)
    }
}
