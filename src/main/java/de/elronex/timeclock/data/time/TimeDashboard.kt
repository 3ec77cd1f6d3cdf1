/*
 * Bundles the current clock state, running and pause start times, and time statistics.
 */
package de.elronex.timeclock.data.time

import de.elronex.timeclock.data.api.TimeStatsDto

data class TimeDashboard(
    val state: String?,
    val runningStartTime: String?,
    val currentPauseStart: String?,
    val stats: TimeStatsDto,
)
