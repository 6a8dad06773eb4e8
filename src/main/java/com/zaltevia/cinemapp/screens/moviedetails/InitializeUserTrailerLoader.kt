/*
 * Fills in a movie's rating and trailer from TMDB. The IMDb id in movieDetails is resolved to a
 * TMDB id, the detail's vote average is copied into the view model's rating fields, and each video
 * key becomes a one-file Trailer that replaces movieDetails.trailers. The first trailer's first
 * file URL then becomes viewModel.trailerAddress. The caller owns the list and ObjectRef, which
 * are changed in place.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.Trailer
import com.zaltevia.cinemapp.model.service.api.TrailerFile
import com.zaltevia.cinemapp.model.service.api.tmdb.TmdbMovieDetail
import kotlin.jvm.internal.Ref
import retrofit2.Response

class InitializeUserTrailerLoader (
    private val movieDetailData: MovieShowtimes,
    private val viewModel: MovieDetailsViewModel,
    private val trailerL: ArrayList<Trailer>,
    private val trailers:  Ref.ObjectRef<Trailer>
) {
    suspend fun load() {
        // *****************************************************************************************
        // ** EXTRACT RATING FIELD
        // *****************************************************************************************
        movieDetailData.movieDetails?.let { details ->
            details.imdb_id?.let { imdb ->
                val response_tmdb_id = viewModel.movieScheduledFuture.getTmdbId(
                    imdb
                )

                val responseMovieDetailTmdb: Response<TmdbMovieDetail>? =
                    response_tmdb_id.body()?.movieResults?.firstOrNull()?.id?.let {
                        // Only the first movieResults entry is used; an empty list gives a null
                        // response, which skips rating and trailers.
                        viewModel.movieScheduledFuture.getMovieDetailFromTMDB(
                            it.toInt() ,"IT")
                    }
                if ((responseMovieDetailTmdb != null) &&
                    (responseMovieDetailTmdb.isSuccessful)
                ) {
                    responseMovieDetailTmdb.body()?.voteAverage?.let {
                        // The average goes to the first whatsOnData movie and to movieData's
                        // details, which must hold a MovieShowtimes; ratingAvailable turns true
                        // only for a non-null average.
                        viewModel.whatsOnData.value?.data?.movies?.get(0)?.ratings?.imdb?.value = responseMovieDetailTmdb.body()?.voteAverage
                        (viewModel.movieData.value as MovieShowtimes).movieDetails?.ratings?.imdb?.value =
                            responseMovieDetailTmdb.body()?.voteAverage
                        viewModel.ratingAvailable.value = true
                    }
                    responseMovieDetailTmdb.body()?.let { body ->
                        body.videos?.let { videos ->
                            videos.results?.forEach { video ->
                                val trFile = ArrayList<TrailerFile>()
                                trFile.add(TrailerFile(url = video.key))
                                // Each video replaces trailers.element, so afterwards it refers to
                                // the last Trailer added.
                                trailers.element =
                                    Trailer("IT", "")
                                trailers.element!!.trailer_files = trFile.toTypedArray()
                                trailerL.add(trailers.element!!)
                            }
                        }
                    }
                    // Entries the caller already put in trailerL count too; an empty list leaves
                    // the existing trailers unchanged.
                    if (trailerL.size > 0) {
                        movieDetailData.movieDetails!!.trailers =
                            trailerL.toTypedArray()
                    }
                }
            }
        }
        // *****************************************************************************************
        // ** EXTRACT TRAILER ADDRESS FIELD
        // *****************************************************************************************
        if ((movieDetailData.movieDetails?.trailers?.isNotEmpty() == true)) {
            // Only the first file of the first trailer is read; nothing is read when movieDetails
            // is null.
            if (!movieDetailData.movieDetails!!.trailers[0].trailer_files.isNullOrEmpty() &&
                movieDetailData.movieDetails!!.trailers[0].trailer_files!![0].url.toString().isNotEmpty())
                viewModel.trailerAddress.value =
                    movieDetailData.movieDetails!!.trailers[0].trailer_files!![0].url.toString()
            else {
                // The literal string "null" is stored here, not a null value; an empty trailers
                // array leaves trailerAddress untouched.
                viewModel.trailerAddress.value = "null"
            }
        }
    }
}
