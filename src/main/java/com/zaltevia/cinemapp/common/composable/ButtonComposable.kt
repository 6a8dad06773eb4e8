/*
 * Shared Material buttons for the app, each labelled from a string resource id resolved with
 * stringResource while composing. The favourite and interest buttons hold no state of their own:
 * the caller passes a clicked flag and an onClick action, and each recomposition works out the
 * icon, label and colours from that flag. The look changes only when the caller updates the flag
 * it passes in. The dialog pair uses the theme's primary and onPrimary colours in swapped roles.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.R

/**
 * The text argument is a string resource id, not literal text, and the caller must always supply a
 * modifier because there is no default.
 */
@Composable
fun BasicTextButton(
    text: Int,
    modifier: Modifier,
    action: () -> Unit
) {
    TextButton(onClick = action, modifier = modifier) {
        Text(text = stringResource(id = text))
    }
}

@Composable
fun BasicButton(
    text: Int,
    modifier: Modifier,
    action: () -> Unit
) {
    // Filled button with a primary background and onPrimary content, with the label at 16sp.
    Button(onClick = action, modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = MaterialTheme.colors.onPrimary
        )
    ) {
        Text(text = stringResource(id = text), fontSize = 16.sp)
    }
}

@Composable
fun AddFavouriteButton(
    width: Dp,
    clicked: Boolean = false,
    action: () -> Unit
) {

    // These start values are then overridden by clicked, so the favorite label shows only when
    // selected. With clicked false you get an outlined heart, the add_to_favorite label, a white
    // background and a primary tint. With clicked true you get a filled heart, the favorite label,
    // a primary background and a white tint.
    var background = Color.White
    var tint = MaterialTheme.colors.primary
    var icon = Icons.Outlined.Favorite
    var text = R.string.favorite


    if (clicked) {
        icon = Icons.Filled.Favorite
    } else {

        text = R.string.add_to_favorite
        icon = Icons.Outlined.Favorite
    }

    // Selected state inverts the colours
    if (clicked) {
        background = MaterialTheme.colors.primary
        tint = Color.White
    }


    // Only the caller's width sizes the button, and no padding is added here.
    OutlinedButton(
        onClick = action,
        modifier = Modifier
            .width(width),
        border = BorderStroke(1.dp, MaterialTheme.colors.primary),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = background
        )
    ) {
        // The same tint goes to both the icon and the text, so both follow the inverted colours.
        Icon(
            icon, "favorite", tint = tint
        )
        Spacer(Modifier.size(ButtonDefaults.IconSpacing))
        Text(
            text = stringResource(id = text),
            color = tint,
            fontSize = 16.sp
        )
    }
}

@Composable
fun AddFavouriteCinemaButton(
    width: Dp,
    clicked: Boolean = false,
    action: () -> Unit
) {

    // This works like AddFavouriteButton, except that the unselected label is plus_symbol and the
    // button gets 3dp of padding.
    var background = Color.White
    var tint = MaterialTheme.colors.primary
    var icon = Icons.Outlined.Favorite
    var text = R.string.favorite

    if (clicked) {
        icon = Icons.Filled.Favorite
    } else {

        text = R.string.plus_symbol
        icon = Icons.Outlined.Favorite
    }

    // Selected state inverts the colours
    if (clicked) {
        background = MaterialTheme.colors.primary
        tint = Color.White
    }

    // Padding is applied after width, so the 3dp on each side comes out of the given width rather
    // than adding to it. For example, a 100dp width leaves 94dp for content.
    OutlinedButton(
        onClick = action,
        modifier = Modifier
            .width(width)
            .padding(3.dp),
        border = BorderStroke(1.dp, MaterialTheme.colors.primary),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = background
        )
    ) {
        Icon(
            icon, "favorite", tint = tint
        )
        Spacer(Modifier.size(ButtonDefaults.IconSpacing))
        Text(text = stringResource(id = text), color = tint, fontSize = 16.sp)
    }
}

@Composable
fun DirectionButton(
    width: Dp,
    action: () -> Unit
) {

    // This button has no selected state: it always has a white background and a primary tint.
    val icon = Icons.Filled.Directions
    val tint = MaterialTheme.colors.primary


    OutlinedButton(
        onClick = action,
        modifier = Modifier.width(width).padding(3.dp),
        border = BorderStroke(1.dp, MaterialTheme.colors.primary),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = Color.White
        )
    ) {
        Icon(
            icon, "favorite", tint = tint
        )
        Spacer(Modifier.size(ButtonDefaults.IconSpacing))
        Text(
            text = stringResource(R.string.directions),
            color = tint,
            fontSize = 16.sp
        )
    }
}

@Composable
fun InterestButton(
    width: Dp,
    clicked: Boolean = false,
    interest: Boolean,
    action: () -> Unit
) {

    // The interest flag picks the thumb direction and label, and clicked picks filled or outlined
    // plus the colour inversion. With true and false you get an outlined thumb up and the interest
    // label. With true and true you get a filled thumb up. With false and true you get a filled
    // thumb down and no_interest. With false and false you get an outlined thumb down and
    // no_interest.
    var background = Color.White
    var tint = MaterialTheme.colors.primary
    var icon = Icons.Outlined.ThumbUp
    var text = R.string.interest


    if (interest && clicked) {
        icon = Icons.Filled.ThumbUp
    }

    if (!interest && clicked) {
        text = R.string.no_interest
        icon = Icons.Filled.ThumbDown
    } else if (!interest) {
        text = R.string.no_interest
        icon = Icons.Outlined.ThumbDown
    }

    // Selected state inverts the colours
    if (clicked) {
        background = MaterialTheme.colors.primary
        tint = Color.White
    }

    OutlinedButton(
        onClick = action,
        modifier = Modifier
            .width(width),
        border = BorderStroke(1.dp, MaterialTheme.colors.primary),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = background
        )
    ) {
        Icon(
            icon, "interested", tint = tint
        )
        Spacer(Modifier.size(ButtonDefaults.IconSpacing))
        // One line with an ellipsis truncates a long label instead of wrapping it inside the fixed
        // width.
        Text(
            text = stringResource(id = text),
            color = tint,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
fun DialogConfirmButton(text: Int, action: () -> Unit) {
    // The confirm button uses a primary background with onPrimary text, matching BasicButton but
    // with the default label size.
    Button(onClick = action,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.primary,
            contentColor = MaterialTheme.colors.onPrimary
        )
    ) {
        Text(text = stringResource(id = text))
    }
}

@Composable
fun DialogCancelButton(text: Int, action: () -> Unit) {
    // The colours are swapped from the confirm button: an onPrimary background with primary text.
    // This sets cancel apart visually when both buttons sit side by side.
    Button(onClick = action,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.onPrimary,
            contentColor = MaterialTheme.colors.primary
        )
    ) {
        Text(text = stringResource(id = text))
    }
}
