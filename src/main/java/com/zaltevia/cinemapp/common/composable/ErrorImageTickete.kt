/*
 * Shows a faded ticket image and a bold, letter-spaced caption as an error or empty-result
 * placeholder. The noData flag picks the caption: the no-data string when true, otherwise the
 * generic error string.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltevia.cinemapp.R

@Composable
fun ErrorImageTicket(
    noData: Boolean = false
) {
    val bodyText = stringResource(R.string.generic_error)
    // With the default false, callers that pass nothing get the generic error caption.
    val desText = if (noData) {
        stringResource(id = R.string.no_data)
    } else {
        bodyText
    }
    val errorModifier = Modifier
        .size(150.dp)
        .alpha(0.2f)
    // Image and Text are emitted with no container of their own, so the caller's layout decides
    // how they are arranged.
    Image(painter = painterResource(id = R.drawable.fail_ticket_img),
        contentDescription = "fail image ticket",
        modifier = errorModifier
    )
    Text(
        text = desText,
        color = MaterialTheme.colors.primary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        style = TextStyle(letterSpacing = 3.sp)
    )
}
