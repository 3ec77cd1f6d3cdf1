/*
 * Gives the settings screens one entry point for profile, password, work-time wishes, invitations
 * and watchers. Every method is a suspend call that forwards to a single TimeClockApiClient method
 * and returns that call's result unchanged. Where the API takes a request object, the method first
 * wraps its arguments in the matching one. No state is kept beyond the client, so the methods can
 * be called in any order.
 */
package de.elronex.timeclock.data.settings

import de.elronex.timeclock.data.api.InvitationDto
import de.elronex.timeclock.data.api.InviteRequest
import de.elronex.timeclock.data.api.MessageResponse
import de.elronex.timeclock.data.api.PasswordChangeRequest
import de.elronex.timeclock.data.api.ProfileDto
import de.elronex.timeclock.data.api.ProfileUpdateRequest
import de.elronex.timeclock.data.api.StateDto
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.api.TimewishCreateRequest
import de.elronex.timeclock.data.api.TimewishDto
import de.elronex.timeclock.data.api.WatcherDto
import de.elronex.timeclock.data.api.WatcherRequest

class SettingsRepository(
    private val api: TimeClockApiClient,
) {
    suspend fun getProfile(): ProfileDto {
        return api.getProfile()
    }

    suspend fun getStates(): List<StateDto> {
        return api.getStates()
    }

    /**
     * All five values go into ProfileUpdateRequest as given; a null stateId is passed on as null
     * rather than being dropped or replaced.
     */
    suspend fun updateProfile(
        fullName: String,
        stateId: String?,
        weekWorkdays: Int,
        dailyHours: Double,
        preferredTitleType: Int,
    ): MessageResponse {
        return api.updateProfile(
            ProfileUpdateRequest(
                fullName = fullName,
                stateId = stateId,
                weekWorkdays = weekWorkdays,
                dailyHours = dailyHours,
                preferredTitleType = preferredTitleType,
            )
        )
    }

    /**
     * The three strings are only copied into the request; this method does not check that
     * newPassword and confirmPassword match.
     */
    suspend fun changePassword(
        oldPassword: String,
        newPassword: String,
        confirmPassword: String,
    ): MessageResponse {
        return api.changePassword(
            PasswordChangeRequest(
                oldPassword = oldPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
            )
        )
    }

    suspend fun getTimewishes(): List<TimewishDto> = api.getTimewishes()

    /**
     * No validation happens here: hours and endDate may be null, and both dates stay plain strings
     * that are neither parsed nor checked for order.
     */
    suspend fun createTimewish(
        day: Int,
        wishtype: Int,
        hours: Double?,
        startDate: String,
        endDate: String?,
    ): MessageResponse {
        return api.createTimewish(
            TimewishCreateRequest(
                day = day,
                wishtype = wishtype,
                hours = hours,
                startDate = startDate,
                endDate = endDate,
            )
        )
    }

    suspend fun deleteTimewish(id: String) {
        api.deleteTimewish(id)
    }

    suspend fun getInvites(): List<InvitationDto> = api.getInvites()

    suspend fun sendInvite(email: String): InvitationDto = api.sendInvite(InviteRequest(email))

    suspend fun getWatchers(): List<WatcherDto> = api.getWatchers()

    suspend fun addWatcher(email: String): WatcherDto = api.addWatcher(WatcherRequest(email))

    suspend fun deleteWatcher(id: String) {
        api.deleteWatcher(id)
    }
}
