package de.elronex.timeclock.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * There is only a light scheme. Roles not listed here keep the lightColorScheme defaults.
 */
private val TimeClockColorScheme = lightColorScheme(
    primary = TcColors.Primary,
    onPrimary = Color.White,
    secondary = TcColors.Secondary,
    onSecondary = Color.White,
    background = TcColors.Background,
    onBackground = TcColors.Text,
    surface = TcColors.Background,
    onSurface = TcColors.Text,
    surfaceVariant = TcColors.FormHeaderBg,
    onSurfaceVariant = TcColors.TextMuted,
    outline = TcColors.Border,
    outlineVariant = TcColors.InputBorder,
    surfaceContainer = TcColors.Background,
    surfaceContainerHigh = TcColors.FormSurface,
)

@Composable
fun TimeClockTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Always applies TimeClockColorScheme, whatever darkTheme is passed in.
    MaterialTheme(
        colorScheme = TimeClockColorScheme,
        typography = MaterialTheme.typography,
        content = content,
    )
}
