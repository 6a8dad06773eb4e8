/*
 * Backs the account operations with FirebaseAuth, reading the signed-in user afresh on each
 * property access. The user stream wraps an auth state listener in a callback flow, and sign-out
 * ends by signing in anonymously again.
 */
package com.zaltevia.cinemapp.account

import com.zaltevia.cinemapp.model.classes.User
import com.google.firebase.auth.FirebaseAuth
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.tasks.await

class AccountServiceImpl @Inject constructor(
    private val auth: FirebaseAuth
) : AccountService {

    /**
     * Plain in-memory value, not tied to FirebaseAuth; starts empty.
     */
    override var locationString: String = ""


    override val currentUserId: String
        get() = auth.currentUser?.uid.orEmpty()

    override val hasUser: Boolean
        get() = auth.currentUser != null

    override fun isAnonymous(): Boolean {
        return auth.currentUser?.isAnonymous == true
    }

    override val currentUser: Flow<User>
        get() = callbackFlow {
            // Each auth state change emits a User built from the first provider entry, or a
            // default User() when signed out.
            val listener =
                FirebaseAuth.AuthStateListener { auth ->
                    this.trySend(auth.currentUser?.let { user ->
                        User(
                            id = user.uid,
                            isAnonymous = user.isAnonymous,
                            displayed_name = user.providerData[0].displayName,
                            email_address = user.providerData[0].email.orEmpty()
                        )
                    } ?: User())
                }
            auth.addAuthStateListener(listener)

            // Unregisters the listener once the collector stops, so listeners do not pile up.
            awaitClose { auth.removeAuthStateListener(listener) }
        }

    override suspend fun createAnonymousAccount() {
        auth.signInAnonymously().await()
    }

    override suspend fun signOut() {
        if (auth.currentUser!!.isAnonymous) {
            auth.currentUser!!.delete()
        }

        auth.signOut()

        // Sign the user back in anonymously.
        createAnonymousAccount()
    }

    override suspend fun deleteAccount() {
        auth.currentUser!!.delete().await()
    }
}
