/*
 * Renders the settings screens for profile, password, time wishes, invitations and access
 * permissions with Jetpack Compose. Each screen keeps its form input as saveable string state and
 * only parses it when the save button is pressed, passing the results to a callback supplied by
 * the caller. Every screen draws its content through SettingsFrame, which first shows the loading,
 * error and success banners from SettingsUiState. The time wish, invite and permission screens
 * pair a FormCard with a ListCard inside ResponsiveSettings, and their entries are drawn through
 * DataRow.
 */
package de.elronex.timeclock.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elronex.timeclock.data.api.InvitationDto
import de.elronex.timeclock.data.api.ProfileDto
import de.elronex.timeclock.data.api.TimewishDto
import de.elronex.timeclock.data.api.WatcherDto
import de.elronex.timeclock.ui.components.TcButton
import de.elronex.timeclock.ui.components.TcCard
import de.elronex.timeclock.ui.components.TcError
import de.elronex.timeclock.ui.components.TcLoading
import de.elronex.timeclock.ui.components.TcTextField
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing
import java.time.LocalDate

@Composable
fun ProfileScreen(state: SettingsUiState, isTablet: Boolean, onSave: (String, String?, Int, Double, Int) -> Unit) {
    val profile = state.profile
    // The fields start at fixed defaults and are overwritten once a profile arrives.
    // rememberSaveable keeps unsaved edits across configuration changes.
    var name by rememberSaveable { mutableStateOf("") }
    var stateId by rememberSaveable { mutableStateOf("") }
    var weekWorkdays by rememberSaveable { mutableStateOf("5") }
    var dailyHours by rememberSaveable { mutableStateOf("8.0") }
    var titleType by rememberSaveable { mutableStateOf("0") }
    // This effect runs again whenever the profile value changes, which replaces any edits with the
    // loaded values. A null profile leaves the fields untouched. Missing server values become 5
    // workdays, 8.0 hours and title type 0.
    LaunchedEffect(profile) {
        profile?.let {
            name = it.fullName
            stateId = it.stateId.orEmpty()
            weekWorkdays = (it.weekWorkdays ?: 5).toString()
            dailyHours = (it.dailyHours ?: 8.0).toString()
            titleType = (it.preferredTitleType ?: 0).toString()
        }
    }
    SettingsFrame(state) {
        ResponsiveSettings(isTablet) {
            FormCard("Persönliche Daten") {
                TcTextField("Name", name, { name = it })
                // The placeholder lists the available states as id=name pairs joined by ", ". Two
                // states with ids 1 and 2 would show as "1=…, 2=…".
                TcTextField("Bundesland-ID", stateId, { stateId = it }, placeholder = state.states.joinToString { "${it.id}=${it.name}" })
                TcTextField("Arbeitstage pro Woche", weekWorkdays, { weekWorkdays = it }, placeholder = "5")
                TcTextField("Stunden pro Tag", dailyHours, { dailyHours = it }, placeholder = "8.0")
                TcTextField("Titeltyp", titleType, { titleType = it }, placeholder = "0")
                // A blank state id becomes null. A workday count that is not an integer becomes 5.
                // Daily hours accept a comma decimal, so "7,5" becomes 7.5, and unparsable text
                // becomes 8.0. The title type falls back to 0.
                TcButton("Speichern", variant = ButtonVariant.Primary, onClick = { onSave(name, stateId.ifBlank { null }, weekWorkdays.toIntOrNull() ?: 5, dailyHours.replace(',', '.').toDoubleOrNull() ?: 8.0, titleType.toIntOrNull() ?: 0) })
            }
            ProfileDetails(profile)
        }
    }
}

@Composable
fun PasswordScreen(state: SettingsUiState, onChange: (String, String, String) -> Unit) {
    var currentPassword by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var repeatPassword by rememberSaveable { mutableStateOf("") }
    SettingsFrame(state) {
        FormCard("Passwort ändern") {
            TcTextField("Aktuelles Passwort", currentPassword, { currentPassword = it }, password = true)
            TcTextField("Neues Passwort", newPassword, { newPassword = it }, password = true)
            TcTextField("Neues Passwort wiederholen", repeatPassword, { repeatPassword = it }, password = true)
            // The three fields are cleared right after the callback, whatever the result. Checking
            // that the new and repeated passwords match is left to onChange.
            TcButton("Passwort ändern", variant = ButtonVariant.Primary, onClick = { onChange(currentPassword, newPassword, repeatPassword); currentPassword = ""; newPassword = ""; repeatPassword = "" })
        }
    }
}

@Composable
fun TimewishScreen(state: SettingsUiState, isTablet: Boolean, onCreate: (Int, Int, Double?, String, String?) -> Unit, onDelete: (String) -> Unit) {
    var day by rememberSaveable { mutableStateOf("1") }
    var type by rememberSaveable { mutableStateOf("1") }
    var hours by rememberSaveable { mutableStateOf("8.0") }
    // The default is today's date as ISO yyyy-MM-dd text from LocalDate.toString, which matches
    // the placeholder format.
    var validFrom by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }
    var validTo by rememberSaveable { mutableStateOf("") }
    SettingsFrame(state) {
        ResponsiveSettings(isTablet) {
            FormCard("Zeitwunsch eintragen") {
                TcTextField("Wochentag", day, { day = it }, placeholder = "1")
                TcTextField("Wunschtyp", type, { type = it }, placeholder = "1")
                TcTextField("Stunden", hours, { hours = it }, placeholder = "8.0")
                TcTextField("Gueltig ab", validFrom, { validFrom = it }, placeholder = "YYYY-MM-DD")
                TcTextField("Gueltig bis", validTo, { validTo = it }, placeholder = "YYYY-MM-DD")
                // The day and type fall back to 1. Unparsable hours become null here, not 8.0 as
                // on the profile screen. validFrom is passed as raw text, and a blank validTo
                // becomes null. The form keeps its values after saving.
                TcButton("Zeitwunsch speichern", variant = ButtonVariant.Primary, onClick = { onCreate(day.toIntOrNull() ?: 1, type.toIntOrNull() ?: 1, hours.replace(',', '.').toDoubleOrNull(), validFrom, validTo.ifBlank { null }) })
            }
            ListCard("Zeitwünsche", state.timewishes) { item -> TimewishRow(item, onDelete) }
        }
    }
}

@Composable
fun InviteScreen(state: SettingsUiState, isTablet: Boolean, onSend: (String) -> Unit) {
    var email by rememberSaveable { mutableStateOf("") }
    SettingsFrame(state) {
        ResponsiveSettings(isTablet) {
            FormCard("Einladen") {
                TcTextField("E-Mail", email, { email = it }, placeholder = "name@example.com")
                // A blank address does nothing. Any other text is sent exactly as typed, without
                // trimming, and the field is then cleared.
                TcButton("Einladung senden", variant = ButtonVariant.Primary, onClick = { if (email.isNotBlank()) { onSend(email); email = "" } })
            }
            ListCard("Einladungen", state.invites) { item -> InviteRow(item) }
        }
    }
}

@Composable
fun PermissionsScreen(state: SettingsUiState, isTablet: Boolean, onAdd: (String) -> Unit, onDelete: (String) -> Unit) {
    var email by rememberSaveable { mutableStateOf("") }
    SettingsFrame(state) {
        ResponsiveSettings(isTablet) {
            FormCard("Zugriff hinzufügen") {
                TcTextField("E-Mail", email, { email = it }, placeholder = "name@example.com")
                // This follows the same rule as the invite form: blank input is ignored, and
                // otherwise the field is cleared after onAdd.
                TcButton("Zugriff speichern", variant = ButtonVariant.Primary, onClick = { if (email.isNotBlank()) { onAdd(email); email = "" } })
            }
            ListCard("Aktuelle Zugriffe", state.watchers) { item -> WatcherRow(item, onDelete) }
        }
    }
}

@Composable
private fun SettingsFrame(state: SettingsUiState, content: @Composable () -> Unit) {
    // The banners stack above the content rather than replacing it. The content still renders
    // while loading, and the error and success banners can appear together.
    if (state.loading) TcLoading("Lade Daten...")
    state.error?.let { TcError(it) }
    state.success?.let { TcCard { Text(it, color = TcColors.success, fontSize = 14.sp, fontWeight = FontWeight.Medium) } }
    content()
}

@Composable
private fun ResponsiveSettings(isTablet: Boolean, content: @Composable ColumnScope.() -> Unit) {
    if (isTablet) {
        // The row holds a single weighted column. On tablets the cards therefore still stack
        // vertically with lg spacing, across the row's full width.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(TcSpacing.xl)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(TcSpacing.lg)) { content() }
        }
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.lg)) { content() }
    }
}

@Composable
private fun FormCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    TcCard {
        SectionTitle(title)
        // The form fields sit in their own column under the title with md spacing, which is
        // separate from the lg spacing between cards.
        Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.md)) { content() }
    }
}

@Composable
private fun <T> ListCard(title: String, items: List<T>, row: @Composable (T) -> Unit) {
    TcCard {
        SectionTitle(title)
        // An empty list shows a muted placeholder text instead of rows, so the card and its title
        // always appear.
        if (items.isEmpty()) {
            Text("Keine Einträge vorhanden.", color = TcColors.textMuted, fontSize = 14.sp)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.sm)) { items.forEach { row(it) } }
        }
    }
}

@Composable
private fun ProfileDetails(profile: ProfileDto?) {
    TcCard {
        SectionTitle("Konto")
        // When the profile is null, each detail shows "-". The numbers are shown with toString, so
        // 8.0 hours reads "8.0".
        Detail("E-Mail", profile?.email ?: "-")
        Detail("Bundesland", profile?.stateName ?: "-")
        Detail("Wochenarbeitstage", profile?.weekWorkdays?.toString() ?: "-")
        Detail("Tagesstunden", profile?.dailyHours?.toString() ?: "-")
    }
}

@Composable
private fun TimewishRow(item: TimewishDto, onDelete: (String) -> Unit) {
    // Missing names fall back to the raw numbers. With day 3, wishtype 2 and no names, hours or
    // dates, the title is "Tag 3" and the details read "Typ 2 - 0.0 h - - bis -".
    DataRow(
        title = item.dayName ?: "Tag ${item.day}",
        details = "${item.wishtypeName ?: "Typ ${item.wishtype}"} - ${item.hours ?: 0.0} h - ${item.startDate ?: "-"} bis ${item.endDate ?: "-"}",
        onDelete = { onDelete(item.id) }
    )
}

@Composable
internal fun InviteRow(item: InvitationDto) {
    // A missing status reads "offen". No delete callback is passed, so invitation rows have no
    // delete button.
    DataRow(item.email, "${item.status ?: "offen"} - gültig bis ${item.expiresAt ?: "-"}")
}

@Composable
private fun WatcherRow(item: WatcherDto, onDelete: (String) -> Unit) {
    // Deleting passes the watcher's id to onDelete, not its email.
    DataRow(item.email, "Seit ${item.createdAt ?: "-"}", onDelete = { onDelete(item.id) })
}

@Composable
private fun DataRow(title: String, details: String, onDelete: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .background(TcColors.background, RoundedCornerShape(TcRadius.medium))
            .border(1.dp, TcColors.border, RoundedCornerShape(TcRadius.medium))
            .padding(TcSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(TcSpacing.md)
    ) {
        // The weighted column takes all width the button leaves free, which keeps the delete
        // button at the right edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(title, color = TcColors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(details, color = TcColors.textMuted, fontSize = 13.sp)
        }
        // The delete button appears only for callers that pass onDelete. In this file those are
        // the time wish and watcher rows.
        if (onDelete != null) {
            TcButton("Löschen", variant = ButtonVariant.Danger, onClick = onDelete)
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    // The bottom padding separates the title from the card content below it.
    Text(title, color = TcColors.text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = TcSpacing.sm))
}

@Composable
private fun Detail(label: String, value: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right edge.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(label, color = TcColors.textMuted, fontSize = 14.sp)
        Text(value, color = TcColors.text, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
