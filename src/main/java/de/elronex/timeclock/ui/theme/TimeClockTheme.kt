/*
 * Wraps content in MaterialTheme with one fixed light color scheme built from TcColors and keeps
 * the surrounding typography.
 */
package de.elronex.timeclock.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not given here keep lightColorScheme's defaults, and both surface containers use the same
 * palette entries as the plain background.
 */
private val TimeClockColorScheme = lightColorScheme(
    primary = TcColors.primary,
    onPrimary = Color.White,
    secondary = TcColors.secondary,
    onSecondary = Color.White,
    background = TcColors.background,
    onBackground = TcColors.text,
    surface = TcColors.background,
    onSurface = TcColors.text,
    surfaceVariant = TcColors.formHeaderBg,
    onSurfaceVariant = TcColors.textMuted,
    outline = TcColors.border,
    outlineVariant = TcColors.inputBorder,
    surfaceContainer = TcColors.background,
    surfaceContainerHigh = TcColors.formSurface,
)

@Composable
fun TimeClockTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Typography is read from the enclosing MaterialTheme, so outside any other theme it stays
    // Material's default.
    MaterialTheme(
        colorScheme = TimeClockColorScheme,
        typography = MaterialTheme.typography,
        content = content,
    )
}
