/*
 * Streams the user's favorite movie count into numberMoviesSaved via its collector.
 */
package com.zaltevia.cinemapp.screens.moviedetails

suspend fun collectNumberMoviesSaved(viewModel: MovieDetailsViewModel) {
    viewModel.firebaseDb.getNumberFavoritesMovies().collect(
        NumberMoviesSavedCollector(viewModel)
    )
}
