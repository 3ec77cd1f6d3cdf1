/*
 * Holds two shared composable lambdas that can be passed as column content, each drawing one muted
 * 14sp German text line: one for a missing entry list, one for missing statistics.
 */
package de.elronex.timeclock.ui.time

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.ui.theme.TcColors

internal object TimeScreensComposables {
  /**
   * Kept as a stored value, so every caller reuses the same lambda instance.
   */
  val noEntriesLambda: @Composable ColumnScope.() -> Unit = {
    Text(text = "Keine Einträge vorhanden.", color = TcColors.textMuted, fontSize = 14.sp)
  }
  val noStatsLambda: @Composable ColumnScope.() -> Unit = {
    Text(text = "Keine Statistiken vorhanden.", color = TcColors.textMuted, fontSize = 14.sp)
  }
}
