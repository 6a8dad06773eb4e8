/*
 * Draws one cinema entry as a column: a row with the cinema's name and its shortened distance,
 * then a single line of address text, then a thin grey divider. All values come from the passed
 * Cinemas object and are only formatted for display.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.model.service.api.Cinemas
import com.zaltevia.cinemapp.theme.typography

/**
 * The caller's modifier is not applied to the Column; each of the three Texts extends it, so
 * anything added to it is repeated on every text.
 */
@Composable
fun CinemaCard(
    cinema: Cinemas,
    modifier: Modifier
) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The row fills the full width so the 3f and 1f weights below split it three to one
            // between name and distance.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 2.dp, top = 4.dp, end = 2.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Text(
                    modifier = modifier.weight(3f),
                    text = cinema.name.toString().replace("+"," "),
                    color = colorResource(R.color.cinemapp_orange_700),
                    fontSize = typography.h2.fontSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )

                Text(
                    modifier = modifier.weight(1f).padding(end = 2.dp),
                    text = cinema.distance.toString().let { it.take(if (it.indexOf('.') >= 0) it.indexOf('.') + 2 else it.length) } + stringResource(R.string.metric),
                    color = colorResource(R.color.grey_500),
                    fontSize = typography.h3.fontSize,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            }

            Text(
                modifier = modifier.padding(start = 2.dp, end = 8.dp),
                text = (cinema.location?.address?.displayText ?: "").toString().replace("+"," "),
                color = colorResource(R.color.grey_500),
                fontSize = typography.h3.fontSize,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Divider(
                color = colorResource(R.color.grey_500),
                thickness = 0.5.dp
            )
        }

}
