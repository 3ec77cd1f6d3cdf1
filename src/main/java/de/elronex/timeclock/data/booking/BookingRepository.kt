/*
 * Forwards vacation, sick-entry, time-fix, worklog, workday and calendar calls to
 * TimeClockApiClient, packing create arguments into request objects. It keeps no state of its own,
 * so every call goes straight to the client. Each method suspends, so it must run from a
 * coroutine. Exceptions from the client pass through unchanged because nothing here catches them.
 */
package de.elronex.timeclock.data.booking

import de.elronex.timeclock.data.api.CalendarDto
import de.elronex.timeclock.data.api.SickCreateRequest
import de.elronex.timeclock.data.api.SickEntryDto
import de.elronex.timeclock.data.api.SickTypeDto
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.api.TimefixCreateRequest
import de.elronex.timeclock.data.api.TimefixDto
import de.elronex.timeclock.data.api.VacationCreateRequest
import de.elronex.timeclock.data.api.VacationDto
import de.elronex.timeclock.data.api.WorkdaysDto
import de.elronex.timeclock.data.api.WorklogEntryDto

class BookingRepository(private val api: TimeClockApiClient) {
  suspend fun getVacations(): List<VacationDto> = api.getVacations()
  /**
   * The arguments go into VacationCreateRequest in the same order, and the date strings are passed
   * through without any checks.
   */
  suspend fun createVacation(type: Int, start: String, end: String) {
    api.createVacation(VacationCreateRequest(type, start, end))
  }
  suspend fun deleteVacation(id: String) {
    api.deleteVacation(id)
  }

  suspend fun getSickEntries(): List<SickEntryDto> = api.getSickEntries()
  suspend fun getSickTypes(): List<SickTypeDto> = api.getSickTypes()
  suspend fun createSick(typeId: String, start: String, end: String?) {
    // A null end is replaced by start, so createSick(t, d, null) sends start and end both as d, a
    // single-day entry.
    api.createSick(SickCreateRequest(typeId, start, end ?: start))
  }
  suspend fun deleteSick(id: String) {
    api.deleteSick(id)
  }

  suspend fun getTimefixes(): List<TimefixDto> = api.getTimefixes()
  suspend fun getWorklogEntries(date: String): List<WorklogEntryDto> = api.getWorklogEntries(date)
  /**
   * All four strings go into TimefixCreateRequest unchanged and in this order.
   */
  suspend fun createTimefix(worklogId: String, date: String, time: String, action: String) {
    api.createTimefix(TimefixCreateRequest(worklogId, date, time, action))
  }
  suspend fun deleteTimefix(id: String) {
    api.deleteTimefix(id)
  }

  suspend fun getWorkdays(year: Int): WorkdaysDto = api.getWorkdays(year)

  suspend fun getCalendar(year: Int, month: Int): CalendarDto = api.getCalendar(year, month)
}
