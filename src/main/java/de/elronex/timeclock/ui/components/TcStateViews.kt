/*
 * Provides placeholder views for screens with nothing to show yet: a loading card, an error card
 * and an empty-state message. The loading and error views reuse TcCard so they match regular
 * content. The empty state is a plain centred column without card decoration.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcSpacing

/**
 * The default label is German. Callers pass their own text to replace it.
 */
@Composable
fun TcLoading(text: String = "Lädt...") {
    TcCard {
        Text(
            text = text,
            color = TcColors.textMuted,
            fontSize = 14.sp,
        )
    }
}

/**
 * A fixed heading in the danger colour sits above the caller's message. An empty message leaves
 * only the heading visible.
 */
@Composable
fun TcError(message: String) {
    TcCard {
        Text(
            text = "Fehler",
            color = TcColors.danger,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The top padding separates the message from the heading, because TcCard's column uses
        // Arrangement.Top with no spacing between children.
        Text(
            text = message,
            modifier = Modifier.padding(top = TcSpacing.sm),
            color = TcColors.textMuted,
            fontSize = 14.sp,
        )
    }
}

/**
 * Not wrapped in TcCard, so it has no background, border or shadow, only the same TcSpacing.xl
 * padding.
 */
@Composable
fun TcEmptyState(
    title: String,
    message: String,
) {
    // spacedBy puts TcSpacing.sm between title and message. CenterHorizontally centres both lines
    // across the full width.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(TcSpacing.xl),
        verticalArrangement = Arrangement.spacedBy(TcSpacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = TcColors.text,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = message,
            color = TcColors.textMuted,
            fontSize = 14.sp,
        )
    }
}
