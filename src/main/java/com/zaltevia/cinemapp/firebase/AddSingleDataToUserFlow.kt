/*
 * Writes one value under users/<current user id>/<child> in the realtime database and reports the
 * result through this producer's channel as Success or Error. When valueToAdd is the literal
 * "null", nothing is written or sent and the function returns at once.
 */
package com.zaltevia.cinemapp.firebase

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun ProducerScope<ResourceFirebase<String>>.addSingleDataToUserFlow(
    impl: FirebaseCallsImpl,
    valueToAdd: String,
    child : String
) {
    // The literal "null" means there is nothing to store
    if (valueToAdd != "null"){
        // For example, "12" parses to 12.0 and is stored as a number, while "abc" gives null and
        // is stored as the string.
        val valor =  valueToAdd.toDoubleOrNull()

        // Numeric values are stored as numbers, everything else as text
        val valueToSave : Any = valor ?: valueToAdd

        impl.firebaseDb.getReference("users")
            .child(impl.accountService.currentUserId)
            .child(child)
            .setValue(valueToSave).addOnCompleteListener {
                    if (it.isSuccessful){
                        trySend(ResourceFirebase.Success("Image address Saved"))
                    }else{
                        // When the task has no exception, the null message still becomes the text
                        // "null" through toString.
                        trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                    }
            }
        // Suspends the producer until the collector cancels, so the completion listener can still
        // send.
        awaitClose { close() }
    }
}
