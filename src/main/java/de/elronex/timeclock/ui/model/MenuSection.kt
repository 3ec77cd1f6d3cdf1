/*
 * Groups menu entries under a heading, kept in their listed order.
 */
package de.elronex.timeclock.ui.model

data class MenuSection(
    val title: String,
    val items: List<MenuItem>,
)
