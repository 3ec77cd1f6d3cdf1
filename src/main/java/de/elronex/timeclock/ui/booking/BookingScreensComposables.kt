/*
 * Exposes the worklog row composable as a stored lambda value.
 */
package de.elronex.timeclock.ui.booking

import androidx.compose.runtime.Composable

import de.elronex.timeclock.data.api.WorklogEntryDto

internal object BookingScreensComposables {
    /**
     * Each invocation renders one entry through WorklogRow.
     */
    val worklogRow: @Composable (WorklogEntryDto) -> Unit = { item ->
        WorklogRow(item)
    }
}
