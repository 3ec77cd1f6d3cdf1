/*
 * Vacation request body, keyed by its property names; endDate is optional.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class VacationCreateRequest(
    val vacationType: Int,
    val startDate: String,
    val endDate: String? = null,
)
