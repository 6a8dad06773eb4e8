package com.zaltevia.cinemapp.screens.moviedetails

// Remove the movie from the user's favorites in the database
suspend fun MovieDetailsViewModel.loadRemoveFromFavorite() {
    // The key is read when called; collect suspends until the flow completes.
    firebaseDb.removeUserFavoriteMovie(favMoviesKey.value).collect(
        RemoveFavoriteCollector(this)
    )
}
