/*
 * Builds a Material button with an icon followed by bold, centred text, and the same string serves
 * as the icon's content description. When withWidth is true the button takes half the current
 * screen width; otherwise it wraps its content. The same padding value applies in both cases.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ButtonCinemApp(
    strText: String,
    icon: ImageVector,
    withWidth: Boolean = true,
    fontSize: TextUnit = 18.sp,
    paddingValues: Dp = 5.dp,
    onClick: () -> Unit
) {

    val configuration = LocalConfiguration.current

    // screenWidthDp is already in density-independent units, so it is turned into a Dp directly,
    // with no pixel conversion.
    val screenWidth = configuration.screenWidthDp.dp

    // Width comes before padding, so the padding is taken out of the fixed width. For example, on
    // a 360dp screen with 5dp padding the button spans 170dp inside a 180dp slot.
    val modifierWidth = Modifier
        .width(screenWidth * 0.5f)
        .padding(paddingValues)

    Button(
        onClick = onClick,
        modifier = if (withWidth) modifierWidth else Modifier.padding(paddingValues)
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                imageVector = icon,
                contentDescription = strText
            )

            Text(
                text = strText,
                modifier = Modifier.padding(start = 5.dp, end = 0.dp, top = 0.dp, bottom = 0.dp),
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
