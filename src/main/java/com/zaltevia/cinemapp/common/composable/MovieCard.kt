/*
 * Renders movie poster cards in two sizes. Tapping either card saves a MovieShowtimes into the
 * WhatsOnViewModel and then opens the details route keyed by the movie's imdb_id. Before saving, a
 * click gives a movie with null trailers a one-element placeholder array. The favourites card also
 * has a button that opens a dialog of start times, and each time opens its booking link.
 * setMovieShowtime builds the saved entry, and the dialog cuts time labels the same way it does.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.model.service.api.Trailer
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel

/**
 * Draws a fixed-size card showing the poster, or a drawable when there is no thumbnail. The model
 * defaults to the Hilt-scoped WhatsOnViewModel, so tests or callers can pass their own.
 */
@Composable
fun MovieCard(movie: Movies, modifier: Modifier, showtimes: List<Showtimes>,
              navigate: (String) -> Unit,
              model: WhatsOnViewModel = hiltViewModel()){

    // The caller's modifier comes first in the chain, and these sizes are appended after it on the
    // Card.
    val cardHeight = 120.dp
    val cardWidth = 82.dp
    val cardShape = RoundedCornerShape(5.dp)


    // The steps run in order: patch trailers, write the store, then navigate. The movie saved
    // therefore already carries the placeholder trailer.
    Card(
        onClick = {

            // Adds a placeholder trailer when the movie has none
            if (movie.trailers == null){
                // The details screen gets a one-element trailers array whose is_official is empty
                // instead of null.
                val single = mutableListOf<Trailer>()
                single.add(Trailer())
                single[0].is_official=""
                // The caller's Movies instance is changed in place, so later taps see non-null
                // trailers and skip this block.
                movie.trailers=single.toTypedArray()
            }

            // stores the movie with its sorted showtimes in the view model
            model.saveToMovieStore(setMovieShowtime(showtimes,movie))

            // taking the user to the details of movie
            navigate("MovieDetailsScreen/moviedata={moviedata}".replace("{moviedata}", movie.imdb_id.toString()))
        },

        modifier = modifier
            .height(cardHeight)
            .width(cardWidth),
        shape = cardShape
    ) {

        // checks whether there is a thumbnail before showing either the picture, or a placeholder
        if (movie.posterImageThumbnail != null) {
            // Coil loads the thumbnail with a crossfade and FIT scaling, and shows the placeholder
            // drawable until the load completes.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(movie.posterImageThumbnail)
                    .crossfade(true)
                    .scale(Scale.FIT)
                    .build(),
                contentDescription = movie.title,
                modifier = Modifier.width(120.dp),
                placeholder = painterResource(R.drawable.movie_placeholder),
            )
        }else{ Image(
            painter = painterResource(id = R.drawable.movie_placeholder),
            contentDescription = movie.title,
            modifier = Modifier
                .size(150.dp)
                .weight(1f)
                .padding(start = 3.dp)
        )}
    }
}


// card with a button that opens a dialog listing the showtimes
@Composable
fun MovieCardFromFavourites(movie: Movies, modifier: Modifier, showtimes: List<Showtimes>,
                   navigate: (String) -> Unit,
                   model: WhatsOnViewModel = hiltViewModel()){

    // This card is 160 by 110 dp, larger than MovieCard's 120 by 82, and it has a showtimes button
    // below it.
    val cardHeight = 160.dp
    val cardWidth = 110.dp
    val cardShape = RoundedCornerShape(5.dp)

    // The flag is remembered across recompositions. Setting it to true composes the dialog, and
    // dismissing the dialog clears it.
    val alert = remember { mutableStateOf(false) }
    // The handler is read here during composition because a CompositionLocal cannot be read inside
    // the click lambda.
    val uriHandler = LocalUriHandler.current

    // The outer Column gets a fresh Modifier, and the caller's modifier is applied only to the
    // Card.
    Column(modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally) {


        // action moving user to detailed view
        Card(
            onClick = {
                if (movie.trailers == null){
                    // This is the same placeholder-trailer patch as in MovieCard, so both cards
                    // hand the details screen a non-null trailers array.
                    val single = mutableListOf<Trailer>()
                    single.add(Trailer())
                    single[0].is_official=""
                    movie.trailers=single.toTypedArray()
                }
                model.saveToMovieStore(setMovieShowtime(showtimes,movie))
                navigate("MovieDetailsScreen/moviedata={moviedata}".replace("{moviedata}", movie.imdb_id.toString()))
            },

            modifier = modifier
                .height(cardHeight)
                .width(cardWidth),
            shape = cardShape
        ) {

            if (movie.posterImageThumbnail != null) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(movie.posterImageThumbnail)
                        .crossfade(true)
                        .scale(Scale.FIT)
                        .build(),
                    contentDescription = movie.title,
                    modifier = Modifier.width(180.dp),
                    placeholder = painterResource(R.drawable.movie_placeholder),
                )
            }else{ Image(
                painter = painterResource(id = R.drawable.movie_placeholder),
                contentDescription = movie.title,
                modifier = Modifier
                    .size(180.dp)
                    .weight(1f)
                    .padding(start = 3.dp)
            )}
        }

        // The button's only action is to raise the dialog flag, and it does not touch the store or
        // navigate.
        ButtonCinemApp(
            strText = stringResource(id = R.string.times),
            icon = Icons.Filled.Timer,
            false,
            14.sp
        ) { alert.value = true }
    }

    // The dialog sits outside the Column and exists only while the flag is true.
    if (alert.value)
        AlertDialog(onDismissRequest = { alert.value = false }) {
            Surface(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight(),
                shape = MaterialTheme.shapes.large,
            )
            {
                // Rows follow the order of the showtimes parameter, not the sorted order that
                // setMovieShowtime stores.
                LazyColumn{
                    items(showtimes){
                        // An entry with a null startAt produces no row at all.
                        if(it.startAt != null){
                            // For a value shaped like yyyy-MM-ddTHH:mm:ss, substring(11,16) keeps
                            // HH:mm. A trailing space is added in both branches.
                            var st = ""
                            // This uses the same rule as setMovieShowtime. A value shorter than
                            // 16 characters is shown whole.
                            st = if(it.startAt!!.length < 16){
                                "${it.startAt} "
                            }else{
                                "${it.startAt!!.substring(11,16)} "
                            }

                            ButtonCinemApp(
                                strText = st,
                                icon = Icons.Filled.Theaters,
                                paddingValues = 2.dp
                            ) {
                                // When bookingLink is null, tapping the time does nothing.
                                if(it.bookingLink != null) uriHandler.openUri(it.bookingLink!!)
                            }
                        }
                    }
                }
            }
        }
}

// builds the movie showtimes entry saved to the store
fun setMovieShowtime(showtimes:List<Showtimes>, movie: Movies): MovieShowtimes {
    // Builds a fresh entry on each call, so nothing carries over between clicks.
    val movieShowtimes = MovieShowtimes()

    // sortedBy compares the startAt strings, so ISO-style timestamps sort chronologically.
    // Kotlin's ordering puts null startAt entries first.
    movieShowtimes.showtimes = showtimes.sortedBy { it.startAt }

    movieShowtimes.movieDetails = movie
    // The entry's id comes from the movie's id, not its imdb_id, which is the value used in the
    // navigation route.
    movieShowtimes.id = movie.id

    // Showtimes with no startAt are skipped. Values shorter than 16 characters are
    // kept whole; for longer ones, characters 11 to 15 (the HH:mm
    // part of a "yyyy-MM-ddTHH:mm" string) are kept. This loop walks the unsorted list, so
    // singleList keeps the input order.
    for (sts in showtimes) if (sts.startAt == null) continue else if (sts.startAt!!.length < 16) movieShowtimes.singleList += "${sts.startAt} " else movieShowtimes.singleList += "${sts.startAt!!.substring(11,16)} "

    // The returned showtimes are sorted and include null starts, while singleList keeps input
    // order and drops nulls. A position in one list need not match the same position in the other.
    return movieShowtimes
}
