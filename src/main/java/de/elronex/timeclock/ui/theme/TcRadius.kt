package de.elronex.timeclock.ui.theme

import androidx.compose.ui.unit.dp

object TcRadius {
    /**
     * Corner radii in ascending order, from Small to AuthPanel.
     */
    val Small = 3.dp
    val Medium = 4.dp
    val Card = 6.dp
    /** Auth-Panel. */
    val AuthPanel = 8.dp
}
