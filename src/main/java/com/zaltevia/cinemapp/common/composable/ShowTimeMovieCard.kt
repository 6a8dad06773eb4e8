/*
 * Shows one cinema's showtimes for a movie as a clickable card, with a dialog that lets the user
 * open a booking link for a chosen time. Sorted start times are first joined into one line of
 * text, and the card shows that line under the cinema name and distance. A remembered flag links
 * the card to the dialog: clicking the card sets it, dismissing the dialog clears it. The dialog
 * lists the same sorted showtimes as buttons.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaltevia.cinemapp.R
import com.zaltevia.cinemapp.model.service.api.Showtimes
import com.zaltevia.cinemapp.theme.typography

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowTimeMovieCard(
    dataCinema: List<Showtimes>, cinemaName: String, distance: String
) {
    // Space-separated start times; full timestamps are shortened to HH:mm
    var showTimeText = ""

    // Kept across recompositions; the card's click turns it on, and the dialog's dismiss request
    // turns it off.
    val openDialog = remember { mutableStateOf(false) }
    // Read here during composition because CompositionLocal values cannot be read inside the
    // non-composable onClick lambdas below.
    val uriHandler = LocalUriHandler.current
    // Sorting compares the strings character by character, so nulls come first. The null entries
    // are then skipped, because return@forEach acts like a continue.
    dataCinema.sortedBy { it.startAt }
        .forEach { showtimes ->
            val startAt = showtimes.startAt ?: return@forEach
            // Shorter strings are kept whole. Longer ones keep characters 11 to 15, so
            // "YYYY-MM-DDT18:30:00" gives "18:30". Each entry adds a trailing space, so the text
            // ends with a space.
            showTimeText += if (startAt.length < 16) {
                "$startAt "
            } else {
                "${startAt.substring(11, 16)} "
            }
        }

    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start

    ) {
        // The whole card is the click target that opens the showtime dialog.
        Card(onClick = { openDialog.value = true }, modifier = Modifier
            .fillMaxWidth(), colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background,
        )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(3.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Any plus signs in the name become spaces. With weights of 3 and 1, the name gets
                // three quarters of the row width and the distance gets the rest.
                Text(text = cinemaName.replace("+", " "),
                    modifier = Modifier.weight(3f),
                    fontSize = typography.h2.fontSize,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = R.color.cinemapp_orange_700),
                    maxLines = 1,
                )
                // Only the first three characters of the distance are kept, so "1.234" becomes
                // "1.2", and then the unit string is appended.
                Text(text = distance.substring(0, 3) + stringResource(R.string.metric),
                    fontSize = typography.h3.fontSize,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.grey_500),
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 2.dp)

                )
            }
            // Sits below the name and distance row, inside the card.
            Text(
                text = showTimeText,
                modifier = Modifier.padding(3.dp),
                fontSize = typography.subtitle2.fontSize,
                fontWeight = FontWeight.Bold,
                color = colorResource(id = R.color.grey_700)
            )
        }
    }

    // The dialog is composed only while the flag is true, and it leaves the composition once the
    // flag is cleared.
    if (openDialog.value) {
        AlertDialog(
            onDismissRequest = {
                openDialog.value = false
            },
        ) {
            // This AlertDialog overload takes only content, so the Surface supplies the dialog's
            // shape and background.
            Surface(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight(),
                shape = MaterialTheme.shapes.large,
            ) {
                LazyColumn {
                    // The list uses the same sort and time format as the card text. An entry with
                    // a null start time shows no button, and a click on a button with no booking
                    // link does nothing.
                    items(dataCinema.sortedBy { it.startAt }) { showtimes ->
                        showtimes.startAt?.let { startAt ->
                            ButtonCinemApp(
                                strText = if (startAt.length < 16)
                                    "$startAt " else "${
                                    startAt.substring(
                                        11,
                                        16
                                    )
                                } ",
                                icon = Icons.Filled.Theaters,
                                onClick = { showtimes.bookingLink?.let { uriHandler.openUri(it) } },
                                paddingValues = 2.dp,
                            )
                        }
                    }
                }
            }
        }
    }
}
