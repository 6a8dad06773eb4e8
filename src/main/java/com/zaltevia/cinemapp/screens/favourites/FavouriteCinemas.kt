package com.zaltevia.cinemapp.screens.favourites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.zaltevia.cinemapp.R

/**
 * Button content that shows a grey cancel icon. Its RowScope receiver fits a Button's content
 * slot.
 */
val excludeFavouriteButtonContent: @Composable RowScope.() -> Unit  = {
    Icon(
        imageVector = Icons.Filled.Cancel,
        contentDescription = "Exclude Favourite",
        tint = colorResource(id = R.color.grey_500)
    )
}
