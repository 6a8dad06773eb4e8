/*
 * Preview-only sample of a button that opens a modal dialog. One remembered boolean drives it, and
 * the button, the dialog's dismiss request and its OK button all write to that boolean.
 */
package com.zaltevia.cinemapp.common.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zaltevia.cinemapp.R

@Preview
@Composable
fun AlertDialogSample() {
    MaterialTheme {
        // remember keeps the flag across recompositions. It starts false, so the dialog is hidden
        // on first composition.
        val openDialog = remember { mutableStateOf(false) }

        Column {
            Button(onClick = {
                openDialog.value = true
            }) {
                Text(
                    text = stringResource(R.string.my_reviews),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }

            // The dialog is composed only while the flag is true. Setting the flag to false
            // removes the dialog from composition.
            if (openDialog.value) {
                // The dismiss properties read the flag, which is always true inside this branch.
                // So a back press and a tap outside both close the dialog through
                // onDismissRequest.
                Dialog(
                    onDismissRequest = { openDialog.value = false },
                    properties = DialogProperties(
                        dismissOnBackPress = openDialog.value,
                        dismissOnClickOutside = openDialog.value
                    )
                ) {
                    Text("skdfnsdkfns")

                    // The OK button clears the same flag as the dismiss request, so every way of
                    // closing the dialog ends in the same state.
                    Button(
                        onClick = { openDialog.value = false }
                    ) {
                        Text(text = "OK", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
