/*
 * Shows a modal question dialog with a title, a message and one to three buttons, each wired
 * straight to a caller-supplied callback. Dismissing it by tapping outside or pressing back writes
 * false into the caller's openDialog state. The button callbacks do not touch that state, so
 * closing the dialog after a button press is up to the callbacks.
 */
package com.zaltevia.cinemapp.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.LocalTextStyle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.zaltevia.cinemapp.common.composable.BasicButton

/**
 * The button parameters are Int values handed to BasicButton as its text. A value of 0, which is
 * the default for the second and third buttons, hides that button. onClickTwo and onClickThree
 * must still be supplied even when their buttons are hidden.
 */
@Composable
fun QuestionBox(
    titleAlert: String,
    textAlert: String,
    openDialog: MutableState<Boolean>,
    buttonOne: Int,
    buttonTwo: Int = 0,
    buttonThree: Int = 0,
    onAccept: () -> Unit,
    onClickTwo: () -> Unit,
    onClickThree: () -> Unit,
) {
    // The code never reads openDialog.value, so the caller must stop composing QuestionBox once
    // the value becomes false.
    AlertDialog(
        onDismissRequest = {
            openDialog.value = false
        }
    ) {
        // Wrapping both width and height makes the dialog panel size itself to the text and
        // buttons.
        Surface(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.large,
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleCinemApp(
                    titleAlert,
                    style = LocalTextStyle.current.merge()
                )
                TextCinemapp(
                    text = textAlert,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier,
                    style = LocalTextStyle.current.merge()
                )
                // Buttons are placed in a single row in fixed order: first, then second, then
                // third.
                Row {
                    BasicButton(
                        text = buttonOne,
                        modifier = Modifier.padding(3.dp),
                        action = onAccept
                    )
                    // Optional buttons are shown only when a text resource is given
                    if (buttonTwo > 0) {
                        BasicButton(
                            text = buttonTwo,
                            modifier = Modifier.padding(3.dp),
                            action = onClickTwo
                        )
                    }
                    // For example, with buttonTwo = 0 and buttonThree set to a positive value,
                    // only the first and third buttons appear, side by side.
                    if (buttonThree > 0) {
                        BasicButton(
                            text = buttonThree,
                            modifier = Modifier.padding(3.dp),
                            action = onClickThree
                        )
                    }
                }
            }
        }
    }
}
