/*
 * Declares account operations: the current user's id and anonymity, a stream of user changes,
 * anonymous sign-in, sign-out and deletion.
 */
package com.zaltevia.cinemapp.account

import com.zaltevia.cinemapp.model.classes.User
import kotlinx.coroutines.flow.Flow

interface AccountService {
    val currentUserId: String
    val hasUser: Boolean
    var locationString: String
    val currentUser: Flow<User>

    suspend fun createAnonymousAccount()
    suspend fun signOut()
    suspend fun deleteAccount()
    fun isAnonymous(): Boolean
}
