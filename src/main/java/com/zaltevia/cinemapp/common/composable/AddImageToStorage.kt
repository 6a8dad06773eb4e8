/*
 * Shows the state of an image upload read from the settings view model. It shows a loading label
 * or a failure message, and on success it passes the uploaded image's URI to the caller's
 * callback.
 */
package com.zaltevia.cinemapp.common.composable

import android.net.Uri
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import com.zaltevia.cinemapp.model.service.response.ResponseFire
import com.zaltevia.cinemapp.screens.user_settings.UserSettingModelView

@Composable
fun AddImageToStorage(view: UserSettingModelView = hiltViewModel(),
                      addImageToDatabase: (Uri) -> Unit) {

    val responseGetPhotoUri = view.getAddImageToStorageResponse()

    when (responseGetPhotoUri) {
        is ResponseFire.Loading -> {
            Text(text = "Loading")
        }
        is ResponseFire.Success -> {
            // A successful response with a null URI shows nothing. LaunchedEffect is keyed on the
            // URI, so the callback runs once for each distinct URI and not on every recomposition.
            responseGetPhotoUri.data?.let { uri ->
                LaunchedEffect(uri) {
                    addImageToDatabase(uri)
                }
            }
        }
        is ResponseFire.Failure -> {
            // The error is printed to standard output without a newline, and the user also sees a
            // failure label.
            System.out.print(responseGetPhotoUri.e)
            Text(text = "Image upload failed")
        }
    }
}
