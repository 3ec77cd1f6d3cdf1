/*
 * Holds the admin screen's state as one flow, which is filled by reads and changed by writes that
 * go through the repository. Each write calls the repository and then starts a new read of the
 * list it changed. The shared state carries a loading flag, an error and a success message. A
 * mutex makes reads run one at a time, while writes are not held by it.
 */
package de.elronex.timeclock.ui.admin

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.elronex.timeclock.data.admin.AdminRepository
import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.auth.TokenStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AdminViewModel(
    private val repository: AdminRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AdminUiState())
    val uiState: StateFlow<AdminUiState> = _uiState.asStateFlow()
    private val loads = Mutex()

    fun loadAll(isAdmin: Boolean) {
        // For non-admins nothing is loaded and the state keeps its defaults.
        if (!isAdmin) return
        loadHolidays()
        loadRoles()
    }

    fun loadHolidays() {
        launchLoad {
            // Both calls must succeed before anything is published, so a failure in either leaves
            // the lists as they were.
            val holidays = repository.getHolidays()
            val states = repository.getHolidayStates()
            copy(
                holidayStates = states,
                futureHolidays = holidays.future,
                pastHolidays = holidays.past,
            )
        }
    }

    fun createHoliday(date: String, hours: Double, description: String, stateIds: List<String>) {
        launchMutation("Feiertag gespeichert") {
            repository.createHoliday(date, hours, description, stateIds)
            // This reload starts undispatched and clears the messages now, so the success message
            // that launchMutation sets after the block returns stays shown. A failure of the
            // reload is reported by launchLoad as a load error.
            loadHolidays()
        }
    }

    fun deleteHoliday(id: String) {
        launchMutation("Feiertag gelöscht") {
            repository.deleteHoliday(id)
            loadHolidays()
        }
    }

    fun loadRoles() {
        launchLoad {
            copy(users = repository.getRoleUsers())
        }
    }

    fun updateUserRole(id: String, role: Int) {
        launchMutation("Rolle geändert") {
            repository.updateUserRole(id, role)
            loadRoles()
        }
    }

    // The block receives the current state and returns the state to publish.
    private fun launchLoad(block: suspend AdminUiState.() -> AdminUiState) {
        // Started undispatched, so messages are cleared at the call, before the calling action
        // reports its own success.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            _uiState.update { it.copy(loading = true, error = null, success = null) }
            // The block sees the state as it was when it started. The state it returns replaces
            // the whole current state but the message of an action that finished meanwhile,
            // so loads run one at a time.
            loads.withLock {
                // The block runs with the current state as its receiver, so copy() inside it keeps
                // every field the block does not name.
                runCatching { _uiState.value.block() }
                    .onSuccess { state -> _uiState.value = state.copy(loading = false, error = _uiState.value.error, success = _uiState.value.success) }
                    .onFailure { error ->
                        _uiState.update { it.copy(loading = false, error = error.message ?: "Daten konnten nicht geladen werden") }
                    }
            }
        }
    }

    private fun launchMutation(successMessage: String, block: suspend () -> Unit) {
        viewModelScope.launch {
            // The write runs outside the load mutex, so it can overlap with a load.
            _uiState.update { it.copy(loading = true, error = null, success = null) }
            runCatching { block() }
                .onSuccess { _uiState.update { it.copy(success = successMessage) } }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message ?: "Aktion fehlgeschlagen") }
                }
            // The loading flag is cleared on success and on failure alike. A reload started by the
            // block may still be running at this point.
            _uiState.update { it.copy(loading = false) }
        }
    }

    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val tokenStore = TokenStore(application)
            // Returns an AdminViewModel with a new token store, API client and repository for
            // whatever class is asked for; the cast is unchecked.
            return AdminViewModel(AdminRepository(TimeClockApiClient(tokenStore))) as T
        }
    }
}
