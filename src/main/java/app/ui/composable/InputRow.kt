/*
 * Two composables that show a labelled, single-line text input and report each edit through a
 * callback, plus one preview for each. InputRow sets a label and a TextField side by side in a
 * Row. InputRow2 stacks an outlined field with a floating label, a placeholder and an error line.
 * Both keep a remembered visibility flag and switch on password behaviour only when the keyboard
 * type is Password: the text is masked and a trailing icon toggles it. The caller owns the text
 * and any error message, so each composable only forwards changes.
 */
package app.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.KeepAppTheme

/**
 * The label gets weight 1 and the field weight 2, so the label takes one third of the row width.
 * The caller's modifier is chained onto the Row after fillMaxWidth and is also the base of each
 * child's weight modifier.
 */
@Composable
fun InputRow(
    modifier: Modifier = Modifier,
    inputKey: String,
    value: String,
    keyboardType: KeyboardType,
    onValueChange: (String) -> Unit,
) {
    // Held in remember, so it survives recomposition but starts false each time the composable
    // enters composition. Password fields therefore open masked.
    var passwordVisible by remember { mutableStateOf(false) }
    // Password handling depends only on the keyboard type. Any other type gets no trailing icon
    // and VisualTransformation.None.
    val inputPassword = keyboardType == KeyboardType.Password
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = inputKey,
            modifier = modifier.weight(1f).background(Color.Transparent),
            color = MaterialTheme.colors.primaryVariant,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )
        TextField(value = value,
            onValueChange = onValueChange,
            modifier = modifier.weight(2f),
            textStyle = MaterialTheme.typography.h3,
            trailingIcon = {
                if (inputPassword) {
                    // The open-eye icon shows while the text is visible, and the closed-eye icon
                    // while it is masked.
                    val image = if (passwordVisible) Icons.Filled.Visibility
                    else Icons.Filled.VisibilityOff
                    // The description names the action a tap will do, not the current state.
                    // Visible text gives "Hide password".
                    val description = if (passwordVisible) {
                        "Hide password"
                    } else {
                        "Show password"
                    }
                    
                    // Flipping the remembered flag recomposes the field, which updates both the
                    // icon and the visualTransformation below.
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        Icon(imageVector = image, description, tint = MaterialTheme.colors.primary)
                    }
                }
            },
            visualTransformation = if (inputPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = MaterialTheme.colors.primary,
                backgroundColor = Color.Transparent,
                cursorColor = MaterialTheme.colors.primary,
                focusedIndicatorColor = MaterialTheme.colors.primary,
                unfocusedIndicatorColor = MaterialTheme.colors.primaryVariant
            ))
    }
}

/**
 * The error state comes wholly from errorMessage: an empty string, the default, means no error.
 * The onClearError callback lets the caller reset that message once the user types again.
 */
@Composable
fun InputRow2(
    modifier: Modifier = Modifier,
    inputKey: String,
    hint: String = "",
    value: String,
    keyboardType: KeyboardType,
    onValueChange: (String) -> Unit,
    errorMessage:String="",
    onClearError: () -> Unit
) {
    // Same per-composition visibility flag as in InputRow, starting masked.
    var passwordVisible by remember { mutableStateOf(false) }
    val inputPassword = keyboardType == KeyboardType.Password
    Column(
        modifier = Modifier.fillMaxWidth().then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
            // A Material 3 field that takes its colours from the Material 2 MaterialTheme in the
            // colors block below.
            OutlinedTextField(value = value,
                onValueChange = {
                    if (errorMessage.isNotEmpty()){
                        // Runs before onValueChange, and only while a message is set. The caller
                        // clears the error first and then receives the new text.
                        onClearError()
                    }
                    onValueChange(it)},
                modifier = modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.h3,
                label = { Text(inputKey, color = MaterialTheme.colors.primary) },
                placeholder = { Text(hint, color = MaterialTheme.colors.onBackground) },
                trailingIcon = {
                    if (inputPassword) {
                        // Same icon choice as InputRow: open eye while the text is shown.
                        val image = if (passwordVisible) Icons.Filled.Visibility
                        else Icons.Filled.VisibilityOff
                        // The description names the next action, matching InputRow.
                        val description = if (passwordVisible) {
                            "Hide password"
                        } else {
                            "Show password"
                        }

                        // Toggling recomposes the icon and the masking together.
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            Icon(imageVector = image, description, tint = MaterialTheme.colors.primary)
                        }
                    }
                },
                supportingText ={Text(errorMessage,color = MaterialTheme.colors.error)},
                isError = errorMessage.isNotEmpty(),
                visualTransformation = if (inputPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colors.primary,
                    unfocusedTextColor = MaterialTheme.colors.primary,
                    errorTextColor = MaterialTheme.colors.error,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = MaterialTheme.colors.primary,
                    selectionColors = TextSelectionColors(
                        handleColor = MaterialTheme.colors.primary,
                        backgroundColor = MaterialTheme.colors.primaryVariant,
                    ),
                    focusedBorderColor = MaterialTheme.colors.primary,
                    unfocusedBorderColor = MaterialTheme.colors.primary,
                    errorBorderColor = MaterialTheme.colors.error
                )
            )
    }

}

@Preview
@Composable
fun InputRowPreview() {
    // KeepAppTheme wraps the preview so that the MaterialTheme colours and typography read inside
    // InputRow resolve.
    KeepAppTheme {
        // The trailing lambda is onValueChange. A Number keyboard means no visibility icon and no
        // masking.
        InputRow(inputKey = "Host", value = "1.1.1.1", keyboardType = KeyboardType.Number) {}
    }
}

@Preview
@Composable
fun InputRow2Preview() {
    KeepAppTheme {
        // A non-empty errorMessage with an empty value previews the error styling together with
        // the placeholder hint.
        InputRow2(
            inputKey = "Host",
            hint = "Hint",
            value = "",
            keyboardType = KeyboardType.Text,
            errorMessage = "fsd",
            onValueChange = {},
            onClearError={}
        )
    }
}
