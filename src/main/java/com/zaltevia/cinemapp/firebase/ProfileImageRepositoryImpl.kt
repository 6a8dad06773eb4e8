/*
 * Uploads a user's profile image to Firebase Storage and reports the outcome as a ResponseFire
 * value instead of throwing. The upload suspends first on putFile and then on the download-URL
 * request, so a Success holds the stored file's URL. Any exception from either step is caught and
 * returned as a Failure.
 */
package com.zaltevia.cinemapp.firebase

import android.net.Uri

import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.common.composable.model.ProfileImageRepository
import com.zaltevia.cinemapp.model.service.response.ResponseFire
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.tasks.await

@Singleton
class ProfileImageRepositoryImpl @Inject constructor(
    private val storage: FirebaseStorage,
    private val db: FirebaseFirestore,
    private val accountService: AccountService
) : ProfileImageRepository {

    /**
     * The path is currentUserId/userImage.jpg, a fixed name per user, so a new upload overwrites
     * that user's previous image.
     */
    override suspend fun addImageToFirebaseStorage(imageUri: Uri): ResponseFire<Uri> {
        return try {
            // Upload the image to Firebase Storage, then fetch its download URL
            storage.reference
                .child(accountService.currentUserId)
                .child("userImage.jpg")
                .putFile(imageUri)
                .await()
                .let {
                    // it.storage is the reference just written, so the URL fetched here belongs to
                    // the uploaded file.
                    ResponseFire.Success(it.storage.downloadUrl.await())
                }
        } catch (e: Exception) {
            ResponseFire.Failure(e)
        }
    }

    override suspend fun getImageUrlFromFirestore(uid: String): ResponseFire<String> {
        return try {
            ResponseFire.Success(uid)
        } catch (e: Exception) {
            ResponseFire.Failure(e)
        }
    }

}
