/*
 * Reads and writes the current user's data in a Firebase Realtime Database, under
 * users/<currentUserId> and under movieInterestList/<movieId>/<interestType>/<currentUserId>. Each
 * operation is exposed as a cold callbackFlow of results. Live reads attach a ValueEventListener
 * to a node, send a value on every change, and detach it in awaitClose when the collector cancels.
 * One-shot writes start a setValue or removeValue call and send a single Success or Error from its
 * completion listener. The user id is read from AccountService each time a flow starts collecting,
 * not when the method is called.
 */
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.model.classes.CinemAppUser
import com.zaltevia.cinemapp.model.classes.InterestData
import com.zaltevia.cinemapp.model.classes.LimitsClass
import com.zaltevia.cinemapp.model.service.api.FavoriteCinema
import com.zaltevia.cinemapp.model.service.api.FavoriteCinemas
import com.zaltevia.cinemapp.model.service.api.FavoriteMovie
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Implements FirebaseRepository. Live listeners are attached through
 * FirebaseDatabase.getInstance(), while inserts, removals and other writes go through the injected
 * firebaseDb.
 */
class FirebaseCallsImpl @Inject constructor(
    val firebaseDb: FirebaseDatabase,
    val accountService: AccountService
) : FirebaseRepository {

    /**
     * Emits the user node as it changes. The listener and the awaitClose cleanup are given the
     * same holder, first filled with a default CinemAppUser(), so both work on one shared user
     * object.
     */
    override fun getFirebaseDBUser(): Flow<ResourceFirebase<CinemAppUser>> = callbackFlow {
        // Ref.ObjectRef is a mutable box, so when one side replaces element the other side sees
        // the new value, which a plain val could not allow.
        val cnUser = Ref.ObjectRef<CinemAppUser>().apply { element = CinemAppUser() }
        val postListener = UserValueEventListener(cnUser, this)

        val postReference =
            FirebaseDatabase.getInstance().getReference("users").child(accountService.currentUserId)
        postReference.addValueEventListener(postListener)

        // The listener stays registered until the collector cancels. The remover runs then, with
        // the same reference, listener and user holder.
        awaitClose(RemoveUserValueListener(this, cnUser, postReference, postListener))
    }

    /**
     * Reads the same users/<id> node as getFirebaseDBUser, but emits the bare CinemAppUser?
     * without a ResourceFirebase wrapper or a shared holder.
     */
    override fun getUser(): Flow<CinemAppUser?> = callbackFlow {
        val postReference =
            FirebaseDatabase.getInstance().getReference("users").child(accountService.currentUserId)
        val postListener = UserValueListener(this)
        postReference.addValueEventListener(postListener)

        // Called when the collector cancels
        awaitClose(UserListenerRemover(postReference, postListener))
    }

    override fun getUserInterestMovie(
        movieId: String,
        direction: String
    ): Flow<ResourceFirebase<String>> = callbackFlow {
        // Sending and cleanup are left to observeUserInterestMovie, which is called inside this
        // ProducerScope with this repository, the movie id and the direction.
        observeUserInterestMovie(this@FirebaseCallsImpl, movieId, direction)
    }

    override fun getNumberMovieInterest(
        movieId: String,
        direction: String
    ): Flow<ResourceFirebase<Int>> = callbackFlow {
        // observeNumberMovieInterest runs inside this ProducerScope and decides what the flow
        // emits for this movie and direction.
        observeNumberMovieInterest(movieId, direction)
    }


    override fun getUserFavoriteMovieStatus(): Flow<ResourceFirebase<ArrayList<FavoriteMovies>>> =
        callbackFlow {

            // Each child is the flat FavoriteMovie insertMovieIntoUserFav writes, paired with its key.
            val listener = FavoriteMovieStatusListener(this)
            val reference = FirebaseDatabase.getInstance().getReference("users")
                .child(accountService.currentUserId)
                .child("favouriteMovies")
            reference.addValueEventListener(listener)

            // Detaching on cancel keeps the listener from staying attached after the collector is
            // gone.
            awaitClose(FavoriteMovieStatusListenerRemover(reference, listener))

        }

    override fun getUserFavoriteCinemaStatus(): Flow<ResourceFirebase<ArrayList<FavoriteCinemas>>> =
        callbackFlow {

            // Each child is the flat FavoriteCinema insertCinemaIntoUserFav writes, paired with its key.
            val listener = FavoriteCinemaStatusListener(this)
            val reference = FirebaseDatabase.getInstance().getReference("users")
                .child(accountService.currentUserId)
                .child("favouriteCinemas")
            reference.addValueEventListener(listener)

            awaitClose(FavoriteCinemaStatusListenerRemover(reference, listener))

        }


    override fun insertMovieIntoUserFav(
        favMov: FavoriteMovie
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // push() only generates a fresh, chronologically ordered key on the client. Nothing is
        // written until setValue below.
        val favMovieKey = firebaseDb.getReference("users")
            .child(accountService.currentUserId).child("favouriteMovies")
            .push().key.toString()

        // The caller's object is changed in place so the stored record carries its own key.
        // removeUserFavoriteMovie later needs that key as movieKeyId.
        favMov.id = favMovieKey

        firebaseDb.getReference("users")
            .child(accountService.currentUserId).child("favouriteMovies")
            .child(favMovieKey).setValue(favMov).addOnCompleteListener {
                // One result is sent per write. If the task failed without an exception,
                // localizedMessage is null and toString() turns it into the text "null".
                if (it.isSuccessful) {
                    trySend(ResourceFirebase.Success("Favorite movie added"))
                } else {
                    trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                }
            }

        // The flow is not closed after the result, so collect stays suspended until the collector
        // cancels, while first() returns after the one item. Because callbackFlow is cold, each
        // new collection pushes another key and writes another copy.
        awaitClose { close() }

    }

    override fun insertCinemaIntoUserFav(
        favCin: FavoriteCinema
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // Follows the same key-then-write sequence as insertMovieIntoUserFav, under
        // favouriteCinemas.
        val favCinemaKey = firebaseDb.getReference("users")
            .child(accountService.currentUserId).child("favouriteCinemas")
            .push().key.toString()

        favCin.id = favCinemaKey

        firebaseDb.getReference("users")
            .child(accountService.currentUserId)
            .child("favouriteCinemas").child(favCinemaKey).setValue(favCin)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    trySend(ResourceFirebase.Success("Favorite movie added"))
                } else {
                    trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                }
            }

        awaitClose { close() }

    }

    override fun removeUserFavoriteMovie(
        movieKeyId: String
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // movieKeyId is the push key that insertMovieIntoUserFav stored in the record's id field.
        firebaseDb.getReference("users")
            .child(accountService.currentUserId).child("favouriteMovies")
            .child(movieKeyId)
            .removeValue().addOnCompleteListener {
                if (it.isSuccessful) {
                    trySend(ResourceFirebase.Success("Favorite deleted"))
                } else {
                    trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                }
            }

        awaitClose { close() }
    }

    override fun removeUserFavoriteCinema(
        cinemaKeyId: String
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // cinemaKeyId is the push key that insertCinemaIntoUserFav saved as the record's id.
        firebaseDb.getReference("users")
            .child(accountService.currentUserId).child("favouriteCinemas")
            .child(cinemaKeyId).removeValue().addOnCompleteListener {
                if (it.isSuccessful) {
                    trySend(ResourceFirebase.Success("Favorite deleted"))
                } else {
                    trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                }
            }

        awaitClose { close() }
    }

    override fun addImageToUserProfile(
        imageUrl: String
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // Overwrites any previous profileImage value. Only the URL string is stored, not the image
        // itself.
        firebaseDb.getReference("users")
            .child(accountService.currentUserId).child("profileImage").setValue(imageUrl)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    trySend(ResourceFirebase.Success("Image address Saved"))
                } else {
                    trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                }
            }

        awaitClose { close() }
    }

    override fun addUserDataToDB(user: CinemAppUser): Flow<ResourceFirebase<String>> =
        callbackFlow {

            // setValue on the whole user node replaces every child, so any favourites or
            // profileImage not present in user are removed.
            firebaseDb.getReference("users")
                .child(accountService.currentUserId).setValue(user).addOnCompleteListener {
                    if (it.isSuccessful) {
                        trySend(ResourceFirebase.Success("Image address Saved"))
                    } else {
                        trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                    }
                }

            awaitClose { close() }
        }

    /**
     * Unlike addSingleDataToUser, this suspends without waiting for the database. It returns
     * Success(true) once setValue has been issued, and the catch only sees exceptions thrown while
     * building the path or starting the write.
     */
    override suspend fun addSingleDataToUserNN(
        child: String,
        valueToAdd: String,
        idDouble: Boolean
    ): ResourceFirebase<Boolean> {

        return try {

            // Numeric text is stored as a number: "12.5" becomes 12.5 and "10" becomes 10.0, while
            // "abc" stays the string "abc".
            val finalValue = if (valueToAdd.toDoubleOrNull() != null)
                valueToAdd.toDouble()
            else
                valueToAdd

            firebaseDb.getReference("users").child(accountService.currentUserId).child(child)
                .setValue(finalValue)

            ResourceFirebase.Success(true)

        } catch (e: Exception) {
            ResourceFirebase.Error(e.toString())
        }


    }

    override fun addSingleDataToUser(
        child: String,
        valueToAdd: String,
        idDouble: Boolean
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // Uses the same conversion as addSingleDataToUserNN, so "3" is written as the Double 3.0.
        val finalValue = if (valueToAdd.toDoubleOrNull() != null)
            valueToAdd.toDouble()
        else
            valueToAdd

        firebaseDb.getReference("users").child(
            accountService.currentUserId
        ).child(child).setValue(finalValue).addOnCompleteListener {
            if (it.isSuccessful) {
                trySend(ResourceFirebase.Success("Value added"))
            } else {
                trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
            }
        }

        // Nothing is detached on cancel. A completion arriving after the channel is closed makes
        // trySend fail quietly instead of throwing.
        awaitClose { }

    }

    override fun setUserInterest(
        movieId: String,
        interestType: String,
        interestData: InterestData
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // The key path gives each user at most one entry per movie and interest type, and setting
        // it again overwrites that entry.
        firebaseDb.getReference("movieInterestList").child(
            movieId
        ).child(interestType).child(accountService.currentUserId)
            .setValue(interestData).addOnCompleteListener {
                if (it.isSuccessful) {
                    trySend(ResourceFirebase.Success("Image address Saved"))
                } else {
                    trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
                }
            }

        awaitClose { close() }

    }

    override fun deleteUserInterest(
        movieId: String,
        interestType: String,
    ): Flow<ResourceFirebase<String>> = callbackFlow {

        // Removes exactly the entry setUserInterest writes for this user, movie and type, leaving
        // other users' entries untouched.
        firebaseDb.getReference("movieInterestList").child(
            movieId
        ).child(interestType).child(accountService.currentUserId).removeValue().addOnCompleteListener {
            if (it.isSuccessful) {
                trySend(ResourceFirebase.Success("Interest deleted"))
            } else {
                trySend(ResourceFirebase.Error(it.exception?.localizedMessage.toString()))
            }
        }

        awaitClose { close() }

    }

    override fun getLimitsAndSubscriptionText(): Flow<ResourceFirebase<LimitsClass>> = callbackFlow {
        // Emission and cleanup are left to getLimitsAndSubscriptionTextFlow, which runs inside
        // this ProducerScope.
        getLimitsAndSubscriptionTextFlow()
    }

    override fun getNumberFavoritesMovies(): Flow<ResourceFirebase<Long>> = callbackFlow {

        val userWatchlistListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                // Sends on the first load and again on each change. A missing or empty
                // favouriteMovies node gives 0, and three favourites give Success(3).
                trySend(ResourceFirebase.Success(snapshot.childrenCount))

            }

            override fun onCancelled(error: DatabaseError) {
                // onCancelled sends an Error but leaves the flow open, so the collector must
                // cancel to detach the listener.
                trySend(ResourceFirebase.Error(error.message))

            }
        }

        val ref = FirebaseDatabase.getInstance().getReference("users").child(accountService.currentUserId)
            .child("favouriteMovies")

        ref.addValueEventListener(userWatchlistListener)

        awaitClose {
            // Detaching here stops counts from being sent after the collector cancels.
            ref.removeEventListener(userWatchlistListener)

        }
    }

    /**
     * Counts the children of favouriteCinemas, the node insertCinemaIntoUserFav writes to, with
     * the same listen-and-detach pattern as getNumberFavoritesMovies.
     */
    override fun getNumberCinemasMovies(): Flow<ResourceFirebase<Long>> = callbackFlow {

        val userWatchlistListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                trySend(ResourceFirebase.Success(snapshot.childrenCount))

            }

            override fun onCancelled(error: DatabaseError) {
                // As with the movie count, an Error is sent here but the listener stays attached
                // until awaitClose runs.
                trySend(ResourceFirebase.Error(error.message))

            }
        }

        val ref = FirebaseDatabase.getInstance().getReference("users").child(accountService.currentUserId)
            .child("favouriteCinemas")

        ref.addValueEventListener(userWatchlistListener)

        awaitClose {
            ref.removeEventListener(userWatchlistListener)

        }
    }


}
