/*
 * Holds the settings screen's state and changes it through a repository: profile, time wishes,
 * invites and watchers. Reads go through launchLoad, which fetches under a mutex and folds the
 * result into one StateFlow. Writes go through launchMutation, which runs a repository call,
 * reports a fixed success message or the error, and then starts the matching load again. Both
 * helpers set loading and clear old messages when they start, and the shared state is written only
 * inside them. Factory builds the client and repository chain from the Application.
 */
package de.elronex.timeclock.ui.settings

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.auth.TokenStore
import de.elronex.timeclock.data.settings.SettingsRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingsViewModel(
    private val repository: SettingsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()
    /**
     * Guards only the reducers of loads; mutations never take it, so a write can run while a load
     * waits or fetches.
     */
    private val loads = Mutex()

    /**
     * Starts four independent loads, each in its own coroutine; they run one after another, and
     * one failing section does not stop the others.
     */
    fun loadAll() {
        loadProfile()
        loadTimewishes()
        loadInvites()
        loadWatchers()
    }

    /**
     * Profile and states are fetched in one reducer, so if either call throws, neither is applied
     * and only the error is shown.
     */
    fun loadProfile() {
        launchLoad {
            it.copy(
                profile = repository.getProfile(),
                states = repository.getStates(),
            )
        }
    }

    fun updateProfile(
        fullName: String,
        stateId: String?,
        weekWorkdays: Int,
        dailyHours: Double,
        preferredTitleType: Int,
    ) {
        // The reload launches its own coroutine and is not awaited. Its undispatched start clears
        // messages before this block returns, and the success message is set afterwards.
        launchMutation("Profil gespeichert") {
            repository.updateProfile(fullName, stateId, weekWorkdays, dailyHours, preferredTitleType)
            loadProfile()
        }
    }

    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        launchMutation("Passwort geändert") {
            repository.changePassword(oldPassword, newPassword, confirmPassword)
        }
    }

    fun loadTimewishes() {
        launchLoad { it.copy(timewishes = repository.getTimewishes()) }
    }

    fun createTimewish(day: Int, wishtype: Int, hours: Double?, startDate: String, endDate: String?) {
        launchMutation("Zeitwunsch gespeichert") {
            repository.createTimewish(day, wishtype, hours, startDate, endDate)
            loadTimewishes()
        }
    }

    fun deleteTimewish(id: String) {
        launchMutation("Zeitwunsch gelöscht") {
            repository.deleteTimewish(id)
            loadTimewishes()
        }
    }

    fun loadInvites() {
        launchLoad { it.copy(invites = repository.getInvites()) }
    }

    fun sendInvite(email: String) {
        launchMutation("Einladung gesendet") {
            repository.sendInvite(email)
            loadInvites()
        }
    }

    fun loadWatchers() {
        launchLoad { it.copy(watchers = repository.getWatchers()) }
    }

    fun addWatcher(email: String) {
        launchMutation("Zugriff gespeichert") {
            repository.addWatcher(email)
            loadWatchers()
        }
    }

    fun deleteWatcher(id: String) {
        launchMutation("Zugriff entfernt") {
            repository.deleteWatcher(id)
            loadWatchers()
        }
    }

    /**
     * The reducer receives the current state and returns the next one; it may suspend on
     * repository calls.
     */
    private fun launchLoad(reducer: suspend (SettingsUiState) -> SettingsUiState) {
        // Started undispatched, so the clearing below happens at the call, before the calling
        // action reports its own success.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            _uiState.update { it.copy(loading = true, error = null, success = null) }
            // Loads run one at a time, so each reducer reads the state the previous one left; the
            // success or error message of an action that finished meanwhile is kept.
            loads.withLock {
                // The reducer reads the state only after taking the lock. On success the whole
                // returned state is stored, but error and success are reread at that moment. For
                // example, if sendInvite sets "Einladung gesendet" while this fetch is suspended,
                // the message survives instead of being overwritten by the reducer's copy.
                runCatching { reducer(_uiState.value) }
                    .onSuccess { next -> _uiState.value = next.copy(loading = false, error = _uiState.value.error, success = _uiState.value.success) }
                    .onFailure { error -> _uiState.update { it.copy(loading = false, error = error.message ?: "Daten konnten nicht geladen werden") } }
            }
        }
    }

    private fun launchMutation(successMessage: String, block: suspend () -> Unit) {
        viewModelScope.launch {
            // Clears the previous action's messages, so only this action's outcome is shown.
            _uiState.update { it.copy(loading = true, error = null, success = null) }
            runCatching { block() }
                .onSuccess { _uiState.update { state -> state.copy(success = successMessage) } }
                .onFailure { error -> _uiState.update { it.copy(error = error.message ?: "Aktion fehlgeschlagen") } }
            // Runs after either outcome, so loading is reset even when the block throws.
            _uiState.update { it.copy(loading = false) }
        }
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Each created ViewModel gets its own client and token store. The cast assumes the
            // requested class is SettingsViewModel, because modelClass is not checked.
            val client = TimeClockApiClient(TokenStore(application))
            return SettingsViewModel(SettingsRepository(client)) as T
        }
    }
}
