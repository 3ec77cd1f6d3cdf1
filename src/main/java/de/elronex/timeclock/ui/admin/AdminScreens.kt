/*
 * Renders the admin screens for managing holidays and switching user roles, both driven by an
 * AdminUiState. Each screen is wrapped in AdminFrame, which shows the loading, error and success
 * states above the screen's own content. The holiday form keeps all its input as saveable strings
 * and converts them only when a holiday is created. The selected state IDs are a single separated
 * text that both the text field and the toggle buttons read and rewrite. The lists are built from
 * ListCard and DataRow, and deletes and role changes go out through the caller's callbacks.
 */
package de.elronex.timeclock.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.data.api.HolidayDto
import de.elronex.timeclock.data.api.RoleUserDto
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
fun HolidaysAdminScreen(
    state: AdminUiState,
    isTablet: Boolean,
    onCreate: (date: String, hours: Double, description: String, stateIds: List<String>) -> Unit,
    onDelete: (String) -> Unit,
) {
    // Defaults to today's date as LocalDate.toString gives it (yyyy-MM-dd). rememberSaveable keeps
    // all four inputs across configuration changes.
    var date by rememberSaveable { mutableStateOf(LocalDate.now().toString()) }
    // Hours stay as raw text so partial input such as "7," can be typed, and they are converted
    // only when a holiday is created.
    var hours by rememberSaveable { mutableStateOf("8") }
    var description by rememberSaveable { mutableStateOf("") }
    // Holds state IDs separated by commas, semicolons or spaces. This one string is the single
    // source for both the text field and the toggle buttons.
    var stateIds by rememberSaveable { mutableStateOf("") }

    AdminFrame(state) {
        // On tablets the form and the lists sit side by side, with weights 0.9 and 1.1 giving the
        // lists slightly more width. On phones everything is stacked in the frame's column.
        if (isTablet) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(TcSpacing.xl),
                verticalAlignment = Alignment.Top,
            ) {
                // On create, a comma becomes a dot, so "7,5" is sent as 7.5, and empty or
                // unparsable hours fall back to 8.0. Only the description is cleared afterwards,
                // so date, hours and states stay filled for the next entry.
                HolidayForm(
                    state = state,
                    date = date,
                    onDate = { date = it },
                    hours = hours,
                    onHours = { hours = it },
                    description = description,
                    onDescription = { description = it },
                    stateIds = stateIds,
                    onStateIds = { stateIds = it },
                    onCreate = {
                        onCreate(date, hours.replace(',', '.').toDoubleOrNull() ?: 8.0, description, parseStateIds(stateIds))
                        description = ""
                    },
                    modifier = Modifier.weight(0.9f),
                )
                Column(
                    modifier = Modifier.weight(1.1f),
                    verticalArrangement = Arrangement.spacedBy(TcSpacing.lg),
                ) {
                    HolidayList("Zukünftige Feiertage", state.futureHolidays, onDelete)
                    HolidayList("Vergangene Feiertage", state.pastHolidays, onDelete)
                }
            }
        } else {
            // Repeats the tablet branch's conversion and reset, so the two branches must be
            // changed together.
            HolidayForm(
                state = state,
                date = date,
                onDate = { date = it },
                hours = hours,
                onHours = { hours = it },
                description = description,
                onDescription = { description = it },
                stateIds = stateIds,
                onStateIds = { stateIds = it },
                onCreate = {
                    onCreate(date, hours.replace(',', '.').toDoubleOrNull() ?: 8.0, description, parseStateIds(stateIds))
                    description = ""
                },
            )
            HolidayList("Zukünftige Feiertage", state.futureHolidays, onDelete)
            HolidayList("Vergangene Feiertage", state.pastHolidays, onDelete)
        }
    }
}

@Composable
fun RolesAdminScreen(
    state: AdminUiState,
    onUpdateRole: (String, Int) -> Unit,
) {
    AdminFrame(state) {
        TcCard {
            SectionTitle("Rollenverwaltung")
            Text(
                text = "Hinweis: Diese Funktion ist noch nicht verfügbar, da das Backend noch nicht implementiert ist.",
                color = TcColors.textMuted,
                fontSize = 14.sp,
            )
        }
        // Each user row offers one button that flips that user's role.
        ListCard("Benutzer", state.users) { user ->
            UserRoleRow(user, onUpdateRole)
        }
    }
}

@Composable
@OptIn(ExperimentalLayoutApi::class)
private fun HolidayForm(
    state: AdminUiState,
    date: String,
    onDate: (String) -> Unit,
    hours: String,
    onHours: (String) -> Unit,
    description: String,
    onDescription: (String) -> Unit,
    stateIds: String,
    onStateIds: (String) -> Unit,
    onCreate: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FormCard("Feiertag hinzufügen", modifier) {
        TcTextField("Datum", date, onDate, placeholder = "YYYY-MM-DD")
        TcTextField("Freie Stunden", hours, onHours, placeholder = "8")
        TcTextField("Beschreibung", description, onDescription, placeholder = "z.B. Tag der Deutschen Einheit")
        TcTextField("Bundesland-IDs", stateIds, onStateIds, placeholder = "Leer lassen für Bundesfeiertag")
        // State toggle buttons appear only once holidayStates has entries. Until then, IDs can
        // only be typed.
        if (state.holidayStates.isNotEmpty()) {
            Text("Bundesländer", color = TcColors.textMuted, fontSize = 13.sp)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(TcSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(TcSpacing.sm),
            ) {
                // The selection is recomputed from the text on every recomposition, so IDs that
                // are typed and IDs that are clicked always agree.
                val selected = parseStateIds(stateIds).toSet()
                state.holidayStates.forEach { stateItem ->
                    TcButton(
                        text = stateItem.name,
                        variant = if (selected.contains(stateItem.id)) ButtonVariant.Primary else ButtonVariant.Default,
                        onClick = { onStateIds(toggleStateId(stateIds, stateItem.id)) },
                    )
                }
            }
        }
        TcButton(
            "Feiertag hinzufügen",
            variant = ButtonVariant.Primary,
            onClick = {
                if (date.isNotBlank() && description.isNotBlank()) onCreate()
            },
        )
    }
}

@Composable
private fun HolidayList(title: String, holidays: List<HolidayDto>, onDelete: (String) -> Unit) {
    ListCard(title, holidays) { holiday ->
        HolidayRow(holiday, onDelete)
    }
}

@Composable
private fun HolidayRow(dto: HolidayDto, onDelete: (String) -> Unit) {
    DataRow(
        title = dto.description,
        details = "${toDisplayDate(dto.date)} - ${dto.hours} h - " +
            if (dto.isFederal || dto.states.isEmpty()) "Bundesfeiertag" else dto.states.joinToString(),
        action = "Löschen",
        variant = ButtonVariant.Danger,
        onAction = { onDelete(dto.id) },
    )
}

@Composable
private fun UserRoleRow(dto: RoleUserDto, onUpdateRole: (String, Int) -> Unit) {
    // A user counts as admin if either the numeric role is 1 or roleString is "admin".
    val isAdmin = dto.role == 1 || dto.roleString == "admin"
    DataRow(
        title = dto.fullName,
        details = (dto.stateName ?: "-") + " - " + if (isAdmin) "Administrator" else "Benutzer",
        action = if (isAdmin) "Zu Benutzer" else "Zu Admin",
        variant = if (isAdmin) ButtonVariant.Secondary else ButtonVariant.Primary,
        onAction = { onUpdateRole(dto.id, if (isAdmin) 0 else 1) },
    )
}

@Composable
private fun AdminFrame(state: AdminUiState, content: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.lg)) {
        // Status messages stack above the content rather than replacing it, so content is rendered
        // even while loading or after an error.
        if (state.loading) TcLoading("Lade Daten...")
        state.error?.let { TcError(it) }
        state.success?.let {
            TcCard {
                Text(it, color = TcColors.success, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
        content()
    }
}

@Composable
private fun FormCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    TcCard(modifier = modifier) {
        SectionTitle(title)
        // The inner column gives the form fields medium spacing, separate from the card's own
        // layout.
        Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.md), content = content)
    }
}

@Composable
private fun <T> ListCard(title: String, items: List<T>, row: @Composable (T) -> Unit) {
    TcCard {
        SectionTitle(title)
        if (items.isEmpty()) {
            Text("Keine Einträge vorhanden.", color = TcColors.textMuted, fontSize = 14.sp)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(TcSpacing.sm)) {
                items.forEach { row(it) }
            }
        }
    }
}

@Composable
private fun DataRow(
    title: String,
    details: String,
    action: String,
    variant: ButtonVariant,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(TcColors.background, RoundedCornerShape(TcRadius.medium))
            .border(1.dp, TcColors.border, RoundedCornerShape(TcRadius.medium))
            .padding(TcSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(TcSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets the text take the remaining width, so the action button keeps its natural
        // size at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = TcColors.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(details, color = TcColors.textMuted, fontSize = 13.sp)
        }
        TcButton(action, variant = variant, onClick = onAction)
    }
}

@Composable
internal fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(bottom = TcSpacing.sm),
        color = TcColors.text,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Splits on any of the three separators, trims, and drops the empty pieces that consecutive
 * separators leave. For example, "by; nw ,be" gives [by, nw, be] and an empty string gives an
 * empty list. Duplicates are kept.
 */
private fun parseStateIds(raw: String): List<String> =
    raw.split(',', ';', ' ')
        .map { it.trim() }
        .filter { it.isNotBlank() }

/**
 * Output is always joined with "," whatever separators the input used. remove drops only the first
 * match, so with "by,by", clicking "by" leaves "by" and it still shows as selected.
 */
private fun toggleStateId(raw: String, id: String): String {
    val ids = parseStateIds(raw).toMutableList()
    if (ids.contains(id)) ids.remove(id) else ids.add(id)
    return ids.joinToString(",")
}

/**
 * Turns an ISO yyyy-MM-dd value into dd.MM.yyyy with zero padding. Null or blank input gives "-".
 */
private fun toDisplayDate(date: String?): String {
    if (date.isNullOrBlank()) return "-"
    // If the text is not a valid ISO date, the parse failure is caught and the original string is
    // shown unchanged.
    return runCatching {
        val parsed = LocalDate.parse(date)
        "%02d.%02d.%04d".format(parsed.dayOfMonth, parsed.monthValue, parsed.year)
    }.getOrDefault(date)
}
