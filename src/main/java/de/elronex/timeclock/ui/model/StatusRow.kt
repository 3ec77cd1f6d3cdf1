/*
 * One line of the status panel: a label, an optional value and a heading flag.
 */
package de.elronex.timeclock.ui.model

data class StatusRow(
    val label: String,
    val value: String? = null,
    val isHeading: Boolean = false,
)
