/*
 * Bundles the background, border and text colours used to paint one button.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.ui.graphics.Color

internal data class TcButtonStyle(
    val background: Color,
    val border: Color,
    val text: Color,
)
