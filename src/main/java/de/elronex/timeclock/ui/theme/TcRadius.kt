/*
 * Corner radius sizes in dp, growing from small controls to the auth panel.
 */
package de.elronex.timeclock.ui.theme

import androidx.compose.ui.unit.dp

object TcRadius {
    val small = 3.dp
    val medium = 4.dp
    val card = 6.dp
    /** Auth-Panel. */
    val authPanel = 8.dp
}
