/*
 * Draws one movie's row in a cinema listing: a poster that navigates to a details screen, and a
 * title block that opens a dialog of showtime buttons. A single remembered boolean links the title
 * click to the dialog, which is composed below the row only while that flag is true. Navigation
 * goes out through the caller's navigate lambda with a route string, and booking goes out through
 * the platform URI handler. All movie data is read from the MovieShowtimes argument, with nullable
 * movieDetails fields turned into strings by toString.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.model.service.api.MovieShowtimes
import com.zaltevia.cinemapp.theme.typography

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CinemaMovieTimes(
    movie: MovieShowtimes,
    navigate: (String) -> Unit
) {
    // The flag survives recomposition; the title card sets it to true and the dialog's dismiss
    // handler sets it back to false.
    val openDialog = remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(2.dp)
            .border(
                border = BorderStroke(1.dp, Color.LightGray),
                shape = RoundedCornerShape(8.dp)

            )
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weights split the row width between poster and text as 0.5 to 3, so the poster gets 0.5
        // / 3.5, about one seventh.
        Card(
            modifier = Modifier
                .size(75.dp)
                .weight(0.5f)
                .padding(start = 3.dp),
            onClick = {
                var idmd:String
                // Ids without "it" are opened through their IMDb id
                if ((movie.movieDetails?.id?.contains("it") != false)) {
                    // When the id is null or movieDetails is null, the comparison with false still
                    // takes this branch, and toString on the null id yields the text "null" in the
                    // route.
                    idmd = movie.movieDetails?.id.toString()
                }else{
                    // A null imdb_id likewise becomes the string "null" before the route's
                    // placeholder is replaced.
                    idmd = movie.movieDetails?.imdb_id.toString()
                }
                navigate("MovieDetailsScreen/moviedata={moviedata}".replace("{moviedata}", idmd))
            },
        ) {
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(movie.movieDetails?.posterImageThumbnail)
                    .crossfade(true)
                    .scale(Scale.FIT)
                    .build(),
                contentDescription = movie.movieDetails?.title,
                placeholder = painterResource(id = R.drawable.movie_placeholder),
            )
        }
        // The title card inside this column is the only control that opens the showtimes dialog.
        Column(
            modifier = Modifier
                .weight(3f)
                .padding(
                    start = 3.dp,
                    top = 5.dp
                )
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
                onClick = { openDialog.value = true }
            ) {
                // A null title is shown as "null"; plus signs in the title are turned into spaces
                // for display.
                Text(
                    text = movie.movieDetails?.title.toString().replace("+"," "),
                    fontSize = typography.subtitle1.fontSize,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.grey_700),
                    maxLines = 1,

                    )
                // singleList is shown as whatever its toString returns, with no line limit, unlike
                // the title above.
                Text(
                    text = movie.singleList.toString(),
                    fontSize = typography.subtitle2.fontSize,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.grey_700),

                    )
            }
        }
    }
    // The dialog stays composed until dismissed, even if the list has no usable entries.
    if (openDialog.value) {
        AlertDialog(
            onDismissRequest = {
                openDialog.value = false
            },
        ) {
            Surface(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight(),
                shape = MaterialTheme.shapes.large
            ) {

                LazyColumn() {
                    // showtimes must be non-null by the time the dialog opens, because the !!
                    // assertion throws on null.
                    items(movie.showtimes!!) { item ->
                        var text: String = ""
                        if (item.startAt != null) {
                            // Full timestamps are shortened to their HH:mm part
                            (if (item.startAt!!.length < 16) {
                                item.startAt!! + " "
                            } else {
                                item.startAt!!.substring(11, 16) + " "
                            }).also { text = it }
                            // Only entries with a non-null startAt get a button, so entries
                            // without a time are skipped without leaving a gap.
                            ButtonCinemApp(strText = text,
                                icon = Icons.Filled.Theaters,
                                paddingValues = 2.dp,
                                onClick = {
                                    if (item.bookingLink != null) {
                                        // A tap on an entry with no bookingLink does nothing.
                                        uriHandler.openUri(item.bookingLink!!)
                                    }
                                })
                        }
                    }
                }
            }
        }
    }
}
