/*
 * Describes a button by its label and style, with an optional clockAction string.
 */
package de.elronex.timeclock.ui.model

data class StatusAction(
    val label: String,
    val variant: ButtonVariant,
    val clockAction: String? = null,
)
