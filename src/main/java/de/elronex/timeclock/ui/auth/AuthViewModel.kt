/*
 * Drives authentication for the UI through one AuthUiState flow that every operation rewrites. On
 * creation it restores any saved session. Login, logout and retryBootstrap each run in
 * viewModelScope, call AuthRepository and then publish the outcome. The nested Factory wires
 * TokenStore, TimeClockApiClient and AuthRepository together for ViewModelProvider.
 */
package de.elronex.timeclock.ui.auth

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import de.elronex.timeclock.data.api.TimeClockApiClient
import de.elronex.timeclock.data.auth.AuthRepository
import de.elronex.timeclock.data.auth.TokenStore

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(private val repository: AuthRepository): ViewModel() {
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch { runBootstrap() }
    }

    private suspend fun runBootstrap() {
        val user = repository.restoreSession()
        // Warns only when a token exists but no profile came back; a missing token just means
        // signed out, with no warning.
        val warn = if (user == null && repository.hasStoredToken()) "Profil konnte nicht geladen werden. Bitte Netzwerk prüfen oder erneut versuchen." else null
        // Builds a fresh state instead of copying, which also clears any earlier error and
        // loginInProgress.
        _uiState.value = AuthUiState(
            bootstrapping = false,
            isAuthenticated = user != null,
            user = user,
            bootstrapWarn = warn,
        )
    }

    fun login(email: String, password: String, action: String) {
        // Blank input is rejected at once, without calling the repository or setting the progress
        // flag.
        if (email.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(error = "E-Mail und Passwort sind erforderlich") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(loginInProgress = true, error = null) }
            repository.login(email, password, action)
                .onSuccess { user ->
                    _uiState.update {
                        it.copy(
                            loginInProgress = false,
                            isAuthenticated = true,
                            user = user,
                            error = null,
                            bootstrapWarn = null,
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(loginInProgress = false, error = e.message ?: "Login fehlgeschlagen") }
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            repository.logout()
            // Set only after repository.logout finishes; returns to the defaults except
            // bootstrapping, so no stale user or warning survives.
            _uiState.value = AuthUiState(bootstrapping = false)
        }
    }

    fun retryBootstrap() {
        viewModelScope.launch {
            // Clears the old warning and shows bootstrapping again before the second restore
            // attempt.
            _uiState.update { it.copy(bootstrapping = true, bootstrapWarn = null) }
            runBootstrap()
        }
    }

    class Factory(private val application: Application): ViewModelProvider.Factory {
        override fun <T : ViewModel>create(modelClass: Class<T>): T {
            // Each create call builds new instances of all three dependencies and ignores
            // modelClass, always returning an AuthViewModel.
            val tokenStore = TokenStore(application)
            val apiClient = TimeClockApiClient(tokenStore)
            val repo = AuthRepository(apiClient, tokenStore)
            @Suppress("UNCHECKED_CAST")
            return AuthViewModel(repo) as T
        }
    }
}
