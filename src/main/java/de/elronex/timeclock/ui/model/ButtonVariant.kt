/*
 * Names the visual styles a button can take, as StatusAction uses them.
 */
package de.elronex.timeclock.ui.model

enum class ButtonVariant {
    Default,
    Primary,
    Success,
    Danger,
    Secondary,
}
