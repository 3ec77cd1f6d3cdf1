/*
 * Spacing steps in dp from xs to xxl, plus a larger padding for big containers.
 */
package de.elronex.timeclock.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Abstände.
 */
object TcSpacing {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
    /** Padding großer Formular-/Content-Container. */
    val webContainer = 48.dp
}
