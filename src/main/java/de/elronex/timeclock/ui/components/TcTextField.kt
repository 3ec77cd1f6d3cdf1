/*
 * Wraps OutlinedTextField as a controlled field: it keeps no text of its own, shows whatever value
 * the caller passes and reports each edit through onValueChange. It always fills the available
 * width and uses the theme's primary colour for the focused border.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

import de.elronex.timeclock.ui.theme.TcColors

/**
 * Single-line field with its label inside the frame; the placeholder shows while the field is
 * empty, and password hides the typed text.
 */
@Composable
fun TcTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    password: Boolean = false,
) {
    // Because the label is rendered as text inside the field, tests find the field by its label,
    // as StubbedApp's type and replace do.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = { Text(placeholder, color = TcColors.textMuted) },
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = TcColors.primary,
            unfocusedBorderColor = TcColors.inputBorder,
        ),
    )
}
