/*
 * Holds admin UI state as one immutable value: a loading flag, optional messages, and holiday and
 * user lists.
 */
package de.elronex.timeclock.ui.admin

import de.elronex.timeclock.data.api.HolidayDto
import de.elronex.timeclock.data.api.HolidayStateDto
import de.elronex.timeclock.data.api.RoleUserDto

/**
 * Every field has a default, so AdminUiState() is an empty, idle state, and copy changes single
 * fields.
 */
data class AdminUiState(val loading: Boolean=false,val error:String?=null,val success:String?=null,
 val holidayStates:List<HolidayStateDto> = emptyList(),val futureHolidays:List<HolidayDto> = emptyList(),
 val pastHolidays:List<HolidayDto> = emptyList(),val users:List<RoleUserDto> = emptyList())
