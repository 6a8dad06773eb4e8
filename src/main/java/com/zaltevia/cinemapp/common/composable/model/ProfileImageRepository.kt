/*
 * Declares suspending calls that upload an image Uri and fetch a user's image URL, each wrapped in
 * ResponseFire.
 */
package com.zaltevia.cinemapp.common.composable.model

import android.net.Uri

import com.zaltevia.cinemapp.model.service.response.ResponseFire

interface ProfileImageRepository {
    suspend fun addImageToFirebaseStorage(imageUri: Uri): ResponseFire<Uri>

    suspend fun getImageUrlFromFirestore(uid: String): ResponseFire<String?>
}
