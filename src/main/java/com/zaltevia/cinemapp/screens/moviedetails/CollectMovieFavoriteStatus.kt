/*
 * Streams user favorites; FavoriteMovieStatusCollector flags this movie if it is among them.
 */
package com.zaltevia.cinemapp.screens.moviedetails

suspend fun collectMovieFavoriteStatus(viewModel: MovieDetailsViewModel, movieId: String) {
    viewModel.firebaseDb.getUserFavoriteMovieStatus().collect(
        FavoriteMovieStatusCollector(movieId, viewModel)
    )
}
