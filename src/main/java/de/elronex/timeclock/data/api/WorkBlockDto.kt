/*
 * Serializable holder of three optional time strings; any field missing from the input decodes as
 * null.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class WorkBlockDto(
    val workTime: String? = null,
    val totalWorkTime: String? = null,
    val netWorkTime: String? = null
)
