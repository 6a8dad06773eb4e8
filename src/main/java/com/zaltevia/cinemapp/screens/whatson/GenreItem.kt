/*
 * Draws one genre as a button in a lazy list. The button is highlighted when its genre equals the
 * selected genre title. A click runs a remembered GenreSelectAction that writes to the shared
 * selection state.
 */
package com.zaltevia.cinemapp.screens.whatson

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.theme.shapes

@Composable
private fun LazyItemScope.GenreItem(
  index: Int,
  items: List<Any?>,
  modifier: Modifier,
  genreTitleSelected: MutableState<String>,
  genreSelected: MutableState<Boolean>
) {
  // The element at index must be a String, or this cast throws ClassCastException.
  val genre = items[index] as String
  val genreButtonShape = shapes.medium
  val genreButtonModifier: Modifier = modifier.padding(2.dp)
  val genreButtonColors: ButtonColors =
      ButtonDefaults.buttonColors(
        backgroundColor =
            if (genreTitleSelected.value == genre) {
              colorResource(R.color.aluminum)
            } else {
              colorResource(R.color.colorPrimary)
            }
      )
  val genreButtonOnClick: Function0<Unit> =
      remember(genreSelected, genreTitleSelected, genre) {
        GenreSelectAction(genreSelected, genreTitleSelected, genre)
      }
  Button(
    onClick = genreButtonOnClick,
    modifier = genreButtonModifier,
    shape = genreButtonShape,
    colors = genreButtonColors
  ) {
    GenreButtonLabel(genre = genre)
  }
}
