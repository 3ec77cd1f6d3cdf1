/*
 * Serializable record pairing an original date, time and action with new values, keyed by a
 * required id.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoded payloads omit every field except id.
 */
@Serializable
data class TimefixDto(
    val id: String,
    val worklogId: String? = null,
    val newDate: String? = null,
    val newTime: String? = null,
    val newAction: String? = null,
    val originalDate: String? = null,
    val originalTime: String? = null,
    val originalAction: String? = null
)
