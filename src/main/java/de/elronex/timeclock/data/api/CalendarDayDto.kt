/*
 * Serializable record of one calendar day: a date string, a day number and optional status values.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input and then take those defaults; only
 * date and day are required.
 */
@Serializable
data class CalendarDayDto(
    val date: String,
    val day: Int,
    val isCurrentMonth: Boolean = false,
    val isToday: Boolean = false,
    val holiday: String? = null,
    val sick: Boolean = false,
    val vacation: String? = null,
    val workedHours: Double? = null
)
