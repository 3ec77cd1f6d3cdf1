/*
 * Each suspend method forwards straight to TimeClockApiClient and returns its result unchanged,
 * except that createHoliday packs its four arguments into a HolidayCreateRequest in the order they
 * are declared.
 */
package de.elronex.timeclock.data.admin

import de.elronex.timeclock.data.api.HolidayCreateRequest
import de.elronex.timeclock.data.api.HolidayDto
import de.elronex.timeclock.data.api.HolidayStateDto
import de.elronex.timeclock.data.api.HolidaysResponse
import de.elronex.timeclock.data.api.RoleUserDto
import de.elronex.timeclock.data.api.TimeClockApiClient

class AdminRepository(
    private val api: TimeClockApiClient,
) {
    suspend fun getHolidayStates(): List<HolidayStateDto> = api.getHolidayStates()

    suspend fun getHolidays(): HolidaysResponse = api.getHolidays()

    suspend fun createHoliday(
        date: String,
        hours: Double,
        description: String,
        stateIds: List<String>,
    ): HolidayDto = api.createHoliday(HolidayCreateRequest(date, hours, description, stateIds))

    /**
     * Returns Unit and ignores any value from the client's delete call, while exceptions from the
     * client reach the caller unhandled.
     */
    suspend fun deleteHoliday(id: String) {
        api.deleteHoliday(id)
    }

    suspend fun getRoleUsers(): List<RoleUserDto> = api.getRoleUsers()

    suspend fun updateUserRole(id: String, role: Int): RoleUserDto =
        api.updateUserRole(id, role)
}
