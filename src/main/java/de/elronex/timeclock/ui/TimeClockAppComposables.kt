/*
 * Provides ready-made composable lambdas with a ColumnScope receiver that show fixed German text
 * in the muted text colour or fixed detail rows, for callers to pass as column content.
 */
package de.elronex.timeclock.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import de.elronex.timeclock.ui.theme.TcColors

internal object TimeClockAppComposables {
  /**
   * Each val in the object is created once, so every caller gets the same lambda instance.
   */
  internal val exportDisabledLambda: @Composable ColumnScope.() -> Unit =
      { Text(text = "Export ist in der Android-App deaktiviert.", color = TcColors.textMuted) }
  internal val noWeekOverviewLambda: @Composable ColumnScope.() -> Unit =
      { Text(text = "Keine Wochenübersicht vorhanden", color = TcColors.textMuted) }
  // Fixed sample content for the day details card
  internal val dayDetailsLambda: @Composable ColumnScope.() -> Unit =
      { SectionTitle("Tagesdetails"); DetailRow("Datum", "14.05.2026"); DetailRow("Typ", "Arbeitstag"); DetailRow("Status", "Arbeit läuft") }
}
