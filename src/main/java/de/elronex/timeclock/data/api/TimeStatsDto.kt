/*
 * Holds time statistics as a kotlinx.serialization data class with no logic of its own; counts and
 * minutes are integers, while every other value stays an unparsed string.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so decoding accepts JSON with any subset of
 * these keys; an absent or explicit null key becomes null.
 */
@Serializable
data class TimeStatsDto(
    val totalEntries: Int? = null,
    val completedEntries: Int? = null,
    val runningEntries: Int? = null,
    val totalHours: String? = null,
    val timestamp: String? = null,
    val currentlyWorked: String? = null,
    val open: String? = null,
    val requiredBreakMinutes: Int? = null,
    val alreadyTakenBreakMinutes: Int? = null,
    val missingBreakMinutes: Int? = null,
    val regularEnd: String? = null,
    val overtime: String? = null,
    val totalOvertime: String? = null,
    val weekWorktime: String? = null,
    val nonWorkingHours: String? = null,
    val openForWeek: String? = null,
    val adjustedEndToday: String? = null,
    val adjustedEndTodayGeneral: String? = null,
    val adjustedEndTodayWeek: String? = null
)
