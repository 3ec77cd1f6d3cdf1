/*
 * Serializable per-year day counts where only year is required; any omitted count decodes as zero,
 * and sick and vacation days can be fractional.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class WorkdaysDto(
    val year: Int,
    val workdays: Int = 0,
    val holidays: Int = 0,
    val sickDays: Double = 0.0,
    val sickPercentage: Int = 0,
    val vacationDays: Double = 0.0,
    val workedDays: Int = 0
)
