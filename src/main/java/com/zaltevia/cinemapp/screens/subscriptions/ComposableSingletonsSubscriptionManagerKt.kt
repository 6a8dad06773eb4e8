package com.zaltevia.cinemapp.screens.subscriptions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zaltevia.cinemapp.R

// Button content: the settings label in white Amplesoft.
internal val lambda1: @Composable RowScope.() -> Unit = {
    val text = stringResource(R.string.tab_text_settings)
    val fontFamily = FontFamily(Font(R.font.amplesoft))
    Text(
        text = text,
        color = Color.White,
        fontFamily = fontFamily,
        style = MaterialTheme.typography.titleMedium
    )
}
