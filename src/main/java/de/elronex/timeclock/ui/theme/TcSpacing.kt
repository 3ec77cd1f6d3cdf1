package de.elronex.timeclock.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Abstände.
 */
object TcSpacing {
    /**
     * Spacing steps rise from 4 to 32 dp, each a multiple of 4.
     */
    val Xs = 4.dp
    val Sm = 8.dp
    val Md = 12.dp
    val Lg = 16.dp
    val Xl = 24.dp
    val Xxl = 32.dp
    /** Padding großer Formular-/Content-Container. */
    val WebContainer = 48.dp
}
