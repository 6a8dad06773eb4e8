/*
 * Two composables wrap Material Text with the app's bundled font, a text colour and a size read
 * from a dimension resource. The caller's style is merged over the ambient LocalTextStyle. Any
 * fields that the explicit Text arguments set (colour, size, weight, family, alignment) take
 * precedence over the same fields in the style. TextCinemapp uses a fixed grey and accepts a
 * modifier. TitleCinemApp uses the theme's primary colour and takes no modifier.
 */
package com.zaltevia.cinemapp.common

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.R

@Composable
fun TextCinemapp(
    text: String,
    fontWeight: FontWeight = FontWeight.Normal,
    dimension: Int = R.dimen.medium,
    modifier: Modifier = Modifier,
    style: TextStyle,
    textAlign : TextAlign = TextAlign.Start
) {
    val familyFont = FontFamily(Font(R.font.amplesoft))

    val currentStyle = LocalTextStyle.current

    Text(text = text,
        modifier = modifier,
        color = colorResource(R.color.grey_500),
        fontSize = dimensionResource(dimension).value.sp,
        fontWeight = fontWeight,
        fontFamily = familyFont,
        textAlign = textAlign,
        style = currentStyle.merge(style)
    )
}

@Composable
fun TitleCinemApp(
    text: String,
    fontWeight: FontWeight = FontWeight(5),
    dimension: Int = R.dimen.high,
    textAlign : TextAlign = TextAlign.Start,
    style: TextStyle) {

    val familyFont = FontFamily(Font(R.font.amplesoft))

    val currentStyle = LocalTextStyle.current

    Text(text = text,
        color = MaterialTheme.colors.primary,
        fontSize = dimensionResource(dimension).value.sp,
        fontWeight = fontWeight,
        fontFamily = familyFont,
        textAlign = textAlign,
        style = currentStyle.merge(style)
    )
}
