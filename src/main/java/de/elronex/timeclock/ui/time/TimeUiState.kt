/*
 * Holds the immutable state of the time screen: the dashboard with its status rows and actions,
 * plus the week overview, the entry list and the statistics. Each of these sections has its own
 * loading flag and error text, so one section can load or fail while the others still show.
 */
package de.elronex.timeclock.ui.time

import de.elronex.timeclock.data.api.TimeEntryDto
import de.elronex.timeclock.data.api.TimeStatsDto
import de.elronex.timeclock.data.api.WeekOverviewDto
import de.elronex.timeclock.data.time.TimeDashboard
import de.elronex.timeclock.ui.model.StatusAction
import de.elronex.timeclock.ui.model.StatusRow

/**
 * By default the status rows hold a "Heute" heading and a dash as the status, before any dashboard
 * is set.
 */
data class TimeUiState(
  val loading: Boolean = false,
  val clockInProgress: Boolean = false,
  val error: String? = null,
  val dashboard: TimeDashboard? = null,
  val statusRows: List<StatusRow> = listOf(
    StatusRow("Heute", isHeading = true),
    StatusRow("Status", "—"),
  ),
  val primaryAction: StatusAction? = null,
  val secondaryAction: StatusAction? = null,
  val weekLoading: Boolean = false,
  val weekOffset: Int = 0,
  val week: WeekOverviewDto? = null,
  val weekError: String? = null,
  val entries: List<TimeEntryDto> = emptyList(),
  val entriesLoading: Boolean = false,
  val entriesError: String? = null,
  val stats: TimeStatsDto? = null,
  val statsLoading: Boolean = false,
  val statsError: String? = null,
)
