/*
 * Pairs the visible label of a menu entry with the AppRoute it opens.
 */
package de.elronex.timeclock.ui.model

data class MenuItem(
    val label: String,
    val route: AppRoute,
)
