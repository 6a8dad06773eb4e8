package com.zaltevia.cinemapp.common.composable.ext

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A full-width button with the app's button margins. */
fun Modifier.basicButton(): Modifier = this.fillMaxWidth().padding(16.dp, 8.dp)
