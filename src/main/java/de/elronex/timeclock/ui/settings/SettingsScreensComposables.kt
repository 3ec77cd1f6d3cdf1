package de.elronex.timeclock.ui.settings

import androidx.compose.runtime.Composable
import de.elronex.timeclock.data.api.InvitationDto

/** Composable lambda rendering a single invitation row. */
internal object SettingsScreensComposables {

    /**
     * Kept as a single val in an object so every use shares the same lambda instance; it only
     * forwards the item to InviteRow.
     */
    internal val inviteRow: @Composable (InvitationDto) -> Unit =
        { item: InvitationDto ->
            InviteRow(item)
        }

}
