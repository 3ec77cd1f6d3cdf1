/*
 * Serializable month of calendar days grouped by week; absent weeks decode as empty.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CalendarDto(
    val year: Int,
    val month: Int,
    val weeks: List<List<CalendarDayDto>> = emptyList()
)
