/*
 * Collects the user's favourite-cinema status stream into the view model until the calling
 * coroutine ends.
 */
package com.zaltevia.cinemapp.screens.whatson

internal suspend fun WhatsOnViewModel.collectCinemaFavouriteStatus() {
    firebaseDb.getUserFavoriteCinemaStatus().collect(FavouriteStatusCollector(this))
}
