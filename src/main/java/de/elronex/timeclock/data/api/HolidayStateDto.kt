/*
 * Serializable holiday state record that holds an id and a name.
 */
package de.elronex.timeclock.data.api

import kotlinx.serialization.Serializable

@Serializable
data class HolidayStateDto(val id: String, val name: String)
