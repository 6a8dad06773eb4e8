/*
 * Draws one tappable card for a movie, with its poster, title, star rating and release date. The
 * release date comes from the region that matches the device locale, and the rating is kept in
 * remembered state. That state can be filled by the view model lookup and by the movie's own
 * ratings. A tap stores the movie with its showtimes through the view model when the first
 * showtime has an id, then navigates to the details route.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale

import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.UserStore
import com.zaltevia.cinemapp.model.service.api.Movies
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel
import com.zaltevia.cinemapp.theme.typography
import com.google.gson.Gson

import java.util.Locale

/**
 * Builds the card from the given movie and showtimes; navigateTo receives the finished route
 * string, and the view model is supplied by Hilt unless passed in.
 */
@Composable
fun MovieRowCard(
    movie: Movies,
    showtimes: List<Showtimes>,
    navigateTo: (route: String) -> Unit,
    model: WhatsOnViewModel = hiltViewModel()
) {

    val defaultLocale = Locale.getDefault()
    // Rating state survives recomposition and starts at 0.0 until the lookup or a stored rating
    // writes to it.
    val movieRating = remember { mutableStateOf(0.0) }
    var dateRelease = ""
    var gson = Gson()

    // The locale's full tag picks the release region: en_GB reads GB, it_IT reads IT, any other
    // locale reads US. Only the first entry is used, and if it is missing, toString() turns it into
    // the text "null", so dateRelease is never null.
    when (defaultLocale.toString()) {
        "en_GB" -> {
            dateRelease = movie.release_dates?.GB?.firstOrNull()?.date.toString()
        }
        "it_IT" -> {
            dateRelease = movie.release_dates?.IT?.firstOrNull()?.date.toString()
        }

        else -> {
            dateRelease = movie.release_dates?.US?.firstOrNull()?.date.toString()
        }
    }

    val context = LocalContext.current
    val userStore = UserStore(context = context)

    val pkg = context.packageName

    // When the package name contains "ITA", the view model is asked on every composition to fill
    // movieRating by IMDb id. Right after, a present IMDb value (or else TMDb) overwrites it
    // halved, so 8.0 becomes 4.0.
    if (pkg.indexOf("ITA") != -1) model.getMovieByImdbId(movie.imdb_id, movieRating)

    //manage movie rating value
    if (movie.ratings?.imdb?.value != null) movieRating.value = movie.ratings?.imdb?.value!! / 2
    else if (movie.ratings?.tmdb?.value != null) movieRating.value =
        movie.ratings?.tmdb?.value!! / 2

    // On click, the movie id is used only if it contains "it", for example "it123" gives
    // "MovieDetailsScreen/moviedata=it123". A null or other id falls back to imdb_id. The
    // showtimes are saved first, so they are stored before navigation.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(2.dp)
            .height(120.dp)
            .border(BorderStroke(1.dp, Color.LightGray), shape = RoundedCornerShape(8.dp)),
        onClick = {
            // before navigating to Details we check if a movie is playing the film by checking if
            // showtimes are !null
            if (showtimes[0].id != null){
                // - save to store entire movie object
                model.saveToMovieStore(setMovieShowtime(showtimes, movie))

            }
            // then navigate to Details
            val movieId = if ((movie.id?.indexOf("it") ?: -1) == -1) movie.imdb_id.toString() else movie.id.toString()
            navigateTo("MovieDetailsScreen/moviedata={moviedata}".replace("{moviedata}", movieId))
        }
    ) {
        // Poster and details share the row width 1:3 through their weights.
        Row(
            modifier = Modifier
                .background(Color.White),
            verticalAlignment = Alignment.Top
        ) {
            // With a thumbnail URL, the poster loads asynchronously, showing the placeholder
            // drawable until it arrives. Without one, the same placeholder is drawn with identical
            // size and weight, so the layout does not shift.
            if (movie.posterImageThumbnail != null) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(movie.posterImageThumbnail)
                        .crossfade(true)
                        .scale(Scale.FIT)
                        .build(),
                    contentDescription = movie.title,
                    modifier = Modifier
                        .size(150.dp)
                        .weight(1f)
                        .padding(start = 3.dp),
                    placeholder = painterResource(R.drawable.movie_placeholder)
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.movie_placeholder),
                    contentDescription = movie.title,
                    modifier = Modifier
                        .size(150.dp)
                        .weight(1f)
                        .padding(start = 3.dp)
                )
            }
            //show details
            Column(
                modifier = Modifier
                    .weight(3f)
                    .padding(start = 13.dp, top = 5.dp)
            ) {
                // The string template turns a null title into "null", and "+" becomes a space, so
                // "Dune+Part+Two" shows as "Dune Part Two".
                Text(
                    text = "${movie.title}".replace("+", " "),
                    color = colorResource(id = R.color.grey_700),
                    fontSize = typography.subtitle1.fontSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2
                )

                // This reads movieRating.value, so the stars redraw whenever the lookup or the
                // rating assignment changes the state.
                RatingBar(
                    modifier = Modifier,
                    rating = movieRating.value,
                    starsColor = colorResource(id = R.color.cinemapp_orange_700)
                )

                // dateRelease is a non-null String, so this block always runs and shows whatever
                // the locale branch produced.
                dateRelease?.let { strMovieDateRelease ->
                    Text(
                        text = strMovieDateRelease,
                        color = colorResource(id = R.color.grey_700),
                        fontSize = typography.subtitle2.fontSize,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2
                    )
                }
            }
        }
    }
}
