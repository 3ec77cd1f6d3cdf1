/*
 * Renders the sign-in form from an AuthUiState and hands the typed email and password to onLogin;
 * the screen sends no request itself. Login errors sit inside the card under the fields, the
 * bootstrap warning and its retry sit below the card, and a loading line follows at the very
 * bottom. The typed text lives only in this composable's saveable state, not in AuthUiState, so
 * the caller sees it only when the button is pressed.
 */
package de.elronex.timeclock.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.ui.components.TcBrandTitle
import de.elronex.timeclock.ui.components.TcButton
import de.elronex.timeclock.ui.components.TcCard
import de.elronex.timeclock.ui.components.TcLoading
import de.elronex.timeclock.ui.components.TcTextField
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing

/**
 * The login form always sends LoginRequest's default action "0". The bootstrap warning comes with
 * its own retry button, apart from login errors.
 */
@Composable
fun LoginScreen(state: AuthUiState, onLogin: (String, String, String) -> Unit, onRetry: () -> Unit) {
    // rememberSaveable keeps both fields across recreation; the password is saved the same way as
    // the email.
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // The whole column scrolls, so the card, warning and loading line stay reachable on short
    // screens or with the keyboard open.
    Column(
        Modifier.fillMaxSize().background(TcColors.background).verticalScroll(rememberScrollState()).padding(TcSpacing.xl),
        verticalArrangement = Arrangement.spacedBy(TcSpacing.lg),
    ) {
        TcBrandTitle()
        TcCard {
            Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.md)) {
                TcTextField("E-Mail", email, { email = it }, placeholder = "name@example.com")
                TcTextField("Passwort", password, { password = it }, password = true)
                // No check of the fields happens here: the button passes blank values on, and any
                // refusal comes back as state.error.
                state.error?.let { AuthError(it) }
                TcButton("Anmelden", Modifier.fillMaxWidth(), ButtonVariant.Primary, onClick = { onLogin(email, password, "0") })
            }
        }
        // The warning and its retry button appear together and only while bootstrapWarn is
        // non-null.
        state.bootstrapWarn?.let {
            AuthError(it)
            TcButton("Erneut versuchen", onClick = onRetry)
        }
        // Either flag shows the same text, so a session restore at start looks like a login in
        // progress; the form stays visible above it.
        if (state.bootstrapping || state.loginInProgress) TcLoading("Anmeldung läuft...")
    }
}

/**
 * One panel style serves both login errors and the bootstrap warning: full width, rounded and
 * framed.
 */
@Composable
private fun AuthError(message: String) {
    Text(
        message,
        color = TcColors.authErrorText,
        fontSize = 14.sp,
        modifier = Modifier
            .fillMaxWidth()
            .background(TcColors.authErrorBg, RoundedCornerShape(TcRadius.authPanel))
            .border(1.dp, TcColors.authErrorBorder, RoundedCornerShape(TcRadius.authPanel))
            .padding(TcSpacing.md),
    )
}
