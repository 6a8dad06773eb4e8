/*
 * Shows a loading spinner: a 35 dp gap, then a full-width row that centres a 64 dp circular
 * progress indicator at the top, drawn in the app's primary colour over the theme's secondary
 * track colour.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zaltevia.cinemapp.R

/**
 * Emits the spacer and the row as two separate children with no wrapping layout, so how they stack
 * depends on the caller's layout, such as a Column.
 */
@Composable
fun WaitingCircle() {

    // The fixed 35 dp height is applied first, so fillMaxSize can only widen the spacer and it
    // stays a 35 dp gap above the spinner.
    Spacer(modifier = Modifier
        .height(35.dp)
        .fillMaxSize())

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        CircularProgressIndicator(
            modifier = Modifier.width(64.dp),
            color = colorResource(id = R.color.colorPrimary),
            trackColor = MaterialTheme.colorScheme.secondary,
        )
    }
}
