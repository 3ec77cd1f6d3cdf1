/*
 * Renders two Compose screens for time tracking: a list of time entries and a statistics summary.
 * Each screen draws a header card with a refresh button, then a loading indicator and an error
 * message, each shown independently, then either an empty-state card or the data. The screens keep
 * no state of their own. The caller passes in the data, the loading flag, the error text and the
 * callbacks, and gets refresh and delete events back. Private helpers lay out single entries, stat
 * tiles and label/value rows, and two extension functions turn timestamps and second counts into
 * display text.
 */
package de.elronex.timeclock.ui.time

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elronex.timeclock.data.api.TimeEntryDto
import de.elronex.timeclock.data.api.TimeStatsDto
import de.elronex.timeclock.ui.components.TcButton
import de.elronex.timeclock.ui.components.TcCard
import de.elronex.timeclock.ui.components.TcError
import de.elronex.timeclock.ui.components.TcLoading
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Emits several sibling composables without its own container, so the caller's layout decides how
 * they stack.
 */
@Composable
fun EntriesScreen(
    entries: List<TimeEntryDto>,
    loading: Boolean,
    error: String?,
    onRefresh: () -> Unit,
    onDelete: (String) -> Unit
) {
    TcCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SectionTitle("${entries.size} Einträge")
            TcButton(text = "Aktualisieren", variant = ButtonVariant.Secondary, onClick = onRefresh)
        }
    }
    // Loading and error are not exclusive: both can appear at once, and any entries are still
    // drawn below them.
    if (loading) {
        TcLoading("Lade Einträge...")
    }
    if (error != null) {
        TcError(error)
    }
    // The empty card appears only after loading ends. While loading with no entries, the else
    // branch runs forEach over an empty list and draws nothing.
    if (!loading && entries.isEmpty()) {
        TcCard { Text("Keine Eintraege vorhanden.", color = TcColors.textMuted, fontSize = 14.sp) }
    } else {
        // Each row passes its own entry id to onDelete when its delete button is pressed.
        entries.forEach { entry -> EntryRow(entry, onDelete) }
    }
}

@Composable
fun StatsScreen(stats: TimeStatsDto?, loading: Boolean, error: String?, onRefresh: () -> Unit) {
    TcCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SectionTitle("Statistiken")
            TcButton(text = "Aktualisieren", variant = ButtonVariant.Secondary, onClick = onRefresh)
        }
    }
    if (loading) {
        TcLoading("Lade Statistiken...")
    }
    if (error != null) {
        TcError(error)
    }
    // With null stats and loading finished, the empty card is shown and return skips the rest.
    // With null stats while loading, only the loading indicator appears.
    if (stats == null && !loading) {
        TcCard { Text("Keine Werte verfuegbar.", color = TcColors.textMuted, fontSize = 14.sp) }
        return
    }
    // Non-null stats are drawn even while loading is true or an error is shown.
    if (stats != null) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(TcSpacing.lg),
            verticalAlignment = Alignment.Top
        ) {
            // Giving both tiles weight 1f splits the row width evenly between them.
            StatCard("Arbeitszeit heute", stats.currentlyWorked ?: "-", Modifier.weight(1f))
            StatCard("Offen heute", stats.open ?: "-", Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(TcSpacing.lg),
            verticalAlignment = Alignment.Top
        ) {
            StatCard("Woche", stats.weekWorktime ?: "-", Modifier.weight(1f))
            // totalOvertime is preferred, then overtime, then "-" if both are null.
            StatCard("Überstunden", stats.totalOvertime ?: stats.overtime ?: "-", Modifier.weight(1f))
        }
        TcCard {
            Detail("Reguläres Ende", stats.regularEnd ?: "-")
            // Prefers the general adjusted end over adjustedEndToday, falling back to "-".
            Detail("Angepasstes Ende", stats.adjustedEndTodayGeneral ?: stats.adjustedEndToday ?: "-")
            // A value of 15 becomes "15 min", and null becomes "-".
            Detail("Fehlende Pause", stats.missingBreakMinutes?.let { "$it min" } ?: "-")
            Detail("Nicht-Arbeitszeit", stats.nonWorkingHours ?: "-")
        }
    }
}

@Composable
private fun EntryRow(entry: TimeEntryDto, onDelete: (String) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(TcColors.background, RoundedCornerShape(TcRadius.medium))
            .border(1.dp, TcColors.border, RoundedCornerShape(TcRadius.medium))
            .padding(TcSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(TcSpacing.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Entries without a project are labelled "Allgemein".
            Text(entry.project ?: "Allgemein", color = TcColors.text, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            // A null or blank end time, as a running entry may have, shows as "-" here.
            Text(
                "${entry.startTime.toDisplayDateTime()} - ${entry.endTime.toDisplayDateTime()} · ${entry.duration.toDurationText()}",
                color = TcColors.textMuted,
                fontSize = 13.sp
            )
            if (!entry.description.isNullOrBlank()) {
                Text(entry.description, color = TcColors.textMuted, fontSize = 13.sp)
            }
        }
        // Running entries use the danger colour and finished ones the success colour.
        Text(
            if (entry.isRunning) "Läuft" else "Beendet",
            color = if (entry.isRunning) TcColors.danger else TcColors.success,
            fontSize = 13.sp
        )
        TcButton("Löschen", variant = ButtonVariant.Danger, onClick = { onDelete(entry.id) })
    }
}

@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    TcCard(modifier = modifier) {
        Text(value, color = TcColors.text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(label, color = TcColors.textMuted, fontSize = 13.sp)
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(title, color = TcColors.text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun Detail(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(label, color = TcColors.textMuted, fontSize = 14.sp)
        Text(value, color = TcColors.text, fontWeight = FontWeight.Medium, fontSize = 14.sp)
    }
}

/**
 * Null or blank input gives "-". A timestamp with an offset is reformatted to day.month.year
 * hours:minutes in that offset's own local time. Any string that fails to parse is returned
 * unchanged instead of throwing.
 */
private fun String?.toDisplayDateTime(): String {
    if (isNullOrBlank()) return "-"
    return runCatching {
        OffsetDateTime.parse(this).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm", Locale.GERMANY))
    }.getOrDefault(this)
}

/**
 * Treats the value as seconds. For example, 3725 gives h=1, m=125/60=2, s=5, so the result is
 * "01:02:05". %02d only sets a minimum width, so hours of 100 or more print with extra digits.
 */
private fun Long?.toDurationText(): String {
    if (this == null) return "-"
    val h = this / 3600
    val m = (this % 3600) / 60
    val s = this % 60
    return String.format("%02d:%02d:%02d", h, m, s)
}
