package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Every field has a default; times stay unparsed strings, and a day may have no work blocks.
 */
@Serializable
data class WeekDayDto(
    val name: String? = null,
    val date: String? = null,
    val isToday: Boolean = false,
    val statusText: String? = null,
    val workTime: String? = null,
    val totalWorkTime: String? = null,
    val netWorkTime: String? = null,
    val workBlocks: List<WorkBlockDto> = emptyList(),
)
