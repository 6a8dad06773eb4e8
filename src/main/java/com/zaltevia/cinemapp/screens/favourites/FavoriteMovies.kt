/*
 * Shows the favourites tab, choosing between a loading spinner, an error image, the list of
 * favourite movies or an empty-list message from the status the view model reports.
 * favouriteMovies reads the view model's status and list. Only in the success state does it pass
 * the collected list to FavMovieList, which draws one clickable card per movie and navigates to a
 * details route on click. addMoviesMessage is the fallback shown when the list is empty.
 */
package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.asFlow

import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.common.composable.ErrorImageTicket
import com.zaltevia.cinemapp.common.composable.WaitingCircle
import com.zaltevia.cinemapp.model.service.api.FavoriteMovies
import com.zaltevia.cinemapp.model.service.response.ResourceState

/**
 * Родительский компонент 'FavouriteMovies'.
 * [favouriteMovies] содержит в себе:
 *
 * A. внешний вид списка Избранное в виде икононок с названием фильма.
 * B. прелоадер - загрузка постеров на экране
 * C. в случае ошибки сервера, на экран выводится логотип-иконка Cineapp
 * D. список Избранное или сообщение "Добавьте фильмы в Избранное".
 */

@Composable
fun favouriteMovies(
    modifier: Modifier,
    viewModel: FavouritesScreenViewModel,
    navigateTo: (String) -> Unit
) {

    // The column uses a fresh Modifier with 3 dp padding, and the modifier parameter is passed on
    // only to FavMovieList.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(3.dp)
    ) {

        // The list follows flFavouriteMovie as state, so each new list from Firebase reaches the
        // screen, also one that arrives after the tab was first shown.
        val flLst: ArrayList<FavoriteMovies>? by remember(viewModel) { viewModel.flFavouriteMovie.asFlow() }
            .collectAsState(initial = viewModel.flFavouriteMovie.value)

        // The branch is chosen from the status value read at composition. Statuses other than the
        // three handled draw nothing inside the column.
        when (viewModel.favMovieStatus.value) {
            ResourceState.LOADING -> {
                WaitingCircle()
            }

            ResourceState.ERROR -> {
                ErrorImageTicket()
            }

            ResourceState.SUCCESS -> {

                // The size check reads the view model's list directly rather than flLst, so that
                // value must be non-null in the success state or !! throws. An empty list, size 0,
                // shows the add-movies message instead of an empty column.
                if (viewModel.flFavouriteMovie.value?.size!! > 0) {
                    FavMovieList(modifier, flLst, navigateTo)
                } else {
                    addMoviesMessage()
                }

            }

            else -> {}
        }
    }


}


@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FavMovieList(modifier: Modifier, flLst: ArrayList<FavoriteMovies>?, navigateTo: (String) -> Unit) {

    // The scroll state is remembered, so the scroll position survives recompositions of this list.
    val scrollState: LazyListState = rememberLazyListState()

    // The list leaves 50 dp below its last item, and its content padding is 2 dp horizontally and
    // 3 dp vertically.
    LazyColumn (
        modifier = modifier.padding(bottom = 50.dp),
        state = scrollState,
        contentPadding = PaddingValues(2.dp, 3.dp),
    ) {

        // A null list adds no items, so the column stays empty. toList copies the ArrayList into
        // the List that items takes.
        flLst?.let {

            val items = it.toList()
            // Each card builds its route by replacing the placeholder, so a movieid of "it5" gives
            // "MovieDetailsScreen/moviedata=it5". A null movieid also takes the first branch,
            // because contains yields null and null != false, so the route ends in
            // "moviedata=null".
            items(items) { movie ->
                Card(
                    modifier = modifier
                        .padding(vertical = 3.dp, horizontal = 3.dp),
                    shape = MaterialTheme.shapes.large,
                    onClick = {
                        navigateTo("MovieDetailsScreen/moviedata={moviedata}".replace(
                            "{moviedata}",
                            // идентификатор без "it" заменяется кодом IMDb
                            if (movie.favoriteMovie.movieid?.contains("it") != false) {
                                "${movie.favoriteMovie.movieid}"
                            } else
                                "${movie.favoriteMovie.imdbCode}"
                            )
                        )
                    },
                    elevation = 2.dp
                ) {

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // imgmovie must be non-null, or !! throws while the row is composed.
                        moviePic(0.9f, movie.favoriteMovie.imgmovie!!)

                        val movieId = movie.favoriteMovie.movieid

                        // Only a non-null, empty movieid takes this branch, with a 4 dp top
                        // padding and no width limit. A null or non-empty id goes to the else
                        // branch, where the title is held to 120 dp wide. In both branches movieT
                        // must be non-null, or !! throws.
                        if (movieId?.isEmpty() == true) {
                            Text(
                                modifier = modifier.padding(top = 4.dp),
                                text = movie.favoriteMovie.movieT!!,
                                textAlign = TextAlign.Center,
                                color = MaterialTheme.colors.primary,
                                style = MaterialTheme.typography.h5
                            )
                        } else {
                            Text(
                                modifier = Modifier.width(120.dp).padding(bottom = 3.dp),
                                text = movie.favoriteMovie.movieT!!,
                                textAlign = TextAlign.Center,
                                color = MaterialTheme.colors.primary,
                                style = MaterialTheme.typography.h5
                            )
                        }
                    }
                }
            }

        }
    }


}


/**
 * Fallback for an empty favourites list: a 150 dp ticket image faded to 20% opacity above a bold
 * 18 sp message from string resources, both centred in a column.
 */
@Composable
fun addMoviesMessage() {

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(3.dp)
    ) {

        Image(
            painter = painterResource(R.drawable.ticket_guest_img),
            contentDescription = "add image ticket",
            modifier = Modifier
                .size(150.dp)
                .alpha(0.2f)
        )

        Text(
            text = stringResource(id = R.string.add_to_favs_message_cinemas),
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
            style = TextStyle(letterSpacing = 3.sp),
            color = MaterialTheme.colors.primary
        )

    }

}
