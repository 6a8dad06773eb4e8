/*
 * Fetches the user's interest value for movieId with the "interest" argument and gives each
 * emitted result to UserInterestCollector.
 */
package com.zaltevia.cinemapp.screens.moviedetails

class UserInterestLoader (
    private val viewModel: MovieDetailsViewModel,
    private val movieId: String
    ) {

    suspend fun load() {
        val userInterestMovie = viewModel.firebaseDb.getUserInterestMovie(movieId,"interest")
        userInterestMovie.collect (
            UserInterestCollector(viewModel, movieId)
        )
    }
}
