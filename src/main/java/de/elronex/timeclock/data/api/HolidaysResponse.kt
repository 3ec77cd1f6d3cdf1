package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Either list may be absent and then decodes as empty.
 */
@Serializable
data class HolidaysResponse(
    val future: List<HolidayDto> = emptyList(),
    val past: List<HolidayDto> = emptyList(),
)
