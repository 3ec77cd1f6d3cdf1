/*
 * Holds a composable lambda for use inside a Column that shows a permissions section title and a
 * muted 14sp explanation for administrators.
 */
package de.elronex.timeclock.ui.admin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.ui.theme.TcColors

object AdminScreensComposables {
    internal val rolesIntro: @Composable ColumnScope.() -> Unit = {
        SectionTitle("Rechte")
        Text("Als Administrator können Sie hier die Berechtigungen anderer Benutzer verwalten.", color = TcColors.textMuted, fontSize = 14.sp)
    }
}
