/*
 * Renders a bordered card with up to two action buttons above a list of status rows. The caller
 * supplies the rows and the optional actions, and each button click hands its own StatusAction
 * back through onAction. Heading rows show only their label in bold, and other rows show the label
 * on the left and the value on the right.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.foundation.BorderStroke

import de.elronex.timeclock.ui.model.StatusAction
import de.elronex.timeclock.ui.model.StatusRow
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing

/**
 * A null action draws no button, and the default onAction ignores clicks.
 */
@Composable
fun TcStatusBox(
    rows: List<StatusRow>,
    primaryAction: StatusAction?,
    secondaryAction: StatusAction?,
    modifier: Modifier = Modifier,
    onAction: (StatusAction) -> Unit = {},
) {
    // Background and border use the same rounded shape so the fill and the outline line up, and
    // the padding comes after them so the content sits inside the border.
    Column(
        modifier
            .background(TcColors.card, shape = RoundedCornerShape(TcRadius.card))
            .border(
                BorderStroke(width = 1.dp, color = TcColors.border),
                shape = RoundedCornerShape(TcRadius.card),
            )
            .padding(TcSpacing.md),
        verticalArrangement = Arrangement.spacedBy(TcSpacing.md),
    ) {
        // FlowRow moves the second button to a new line when both do not fit the width, and the
        // primary button always comes first.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(TcSpacing.sm),
            verticalArrangement = Arrangement.spacedBy(TcSpacing.sm),
        ) {
            primaryAction?.let { action ->
                TcButton(
                    text = action.label,
                    variant = action.variant,
                    onClick = { onAction(action) },
                )
            }
            // The secondary button reports its own action object, so the caller tells the two
            // apart by the value it receives.
            secondaryAction?.let { action ->
                TcButton(
                    text = action.label,
                    variant = action.variant,
                    onClick = { onAction(action) },
                )
            }
        }
        // Rows appear in list order, and an empty list draws no rows.
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            rows.forEach { row ->
                if (row.isHeading) {
                    // The extra top padding sets a heading apart from the row above it.
                    Text(
                        text = row.label,
                        color = TcColors.text,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = TcSpacing.xs),
                    )
                } else {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The colon is added to every value row's label.
                        Text(
                            "${row.label}:",
                            color = TcColors.textMuted,
                            fontSize = 13.sp,
                        )
                        // A null value shows as "-", so the right column is never blank.
                        Text(
                            text = row.value ?: "-",
                            color = TcColors.text,
                            fontSize = 13.sp,
                        )
                    }
                }
            }
        }
    }
}
