/*
 * Holds immutable booking screen state: loading and error values, fetched vacation, sick, timefix
 * and worklog lists, and the date, year and month selecting timefix, workdays and calendar data.
 */
package de.elronex.timeclock.ui.booking

import de.elronex.timeclock.data.api.CalendarDto
import de.elronex.timeclock.data.api.SickEntryDto
import de.elronex.timeclock.data.api.SickTypeDto
import de.elronex.timeclock.data.api.TimefixDto
import de.elronex.timeclock.data.api.VacationDto
import de.elronex.timeclock.data.api.WorkdaysDto
import de.elronex.timeclock.data.api.WorklogEntryDto

import java.time.LocalDate

/**
 * Date defaults read the system clock per instance; timefixDate is an ISO yyyy-MM-dd string and
 * calendarMonth runs 1 to 12.
 */
data class BookingUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val vacations: List<VacationDto> = emptyList(),
    val sickEntries: List<SickEntryDto> = emptyList(),
    val sickTypes: List<SickTypeDto> = emptyList(),
    val timefixes: List<TimefixDto> = emptyList(),
    val worklogEntries: List<WorklogEntryDto> = emptyList(),
    val timefixDate: String = LocalDate.now().toString(),
    val workdaysYear: Int = LocalDate.now().year,
    val workdays: WorkdaysDto? = null,
    val calendarYear: Int = LocalDate.now().year,
    val calendarMonth: Int = LocalDate.now().monthValue,
    val calendar: CalendarDto? = null,
)
