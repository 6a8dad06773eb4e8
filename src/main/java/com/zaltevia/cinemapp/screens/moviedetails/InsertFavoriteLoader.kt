/*
 * Inserts a FavoriteMovie into the user's favorites through firebaseDb, and
 * InsertFavoriteCollector only logs each result.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import com.zaltevia.cinemapp.model.service.api.FavoriteMovie

class InsertFavoriteLoader (
    private val viewModel: MovieDetailsViewModel,
    private val favMov: FavoriteMovie
    ) {
    suspend fun load() {
        // collect suspends until the flow completes, so load returns only then.
        viewModel.firebaseDb.insertMovieIntoUserFav(favMov).collect(
            InsertFavoriteCollector(viewModel)
        )
    }
}
