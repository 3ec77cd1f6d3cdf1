/*
 * Draws a full-width rounded panel with a soft shadow, card-coloured fill and thin outline, then
 * stacks the caller's content top to bottom inside it. The order of the modifier chain matters:
 * the shadow, background and border are drawn at the outer bounds, and padding comes last, so it
 * only shrinks the area given to the content.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius
import de.elronex.timeclock.ui.theme.TcSpacing

/**
 * Caller modifiers are applied before fillMaxWidth and the shadow, so an outer padding passed in
 * sits outside the shadow and border.
 */
@Composable
fun TcCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(TcSpacing.xl),
    content: @Composable ColumnScope.() -> Unit,
) {
    // All three decorations share the TcRadius.card shape, so shadow, fill and outline follow one
    // outline. clip = false leaves content unclipped. contentPadding (default TcSpacing.xl) insets
    // only the content, never the border.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 2.dp,
                    shape = RoundedCornerShape(TcRadius.card),
                    clip = false,
                ).background(
                    color = TcColors.card,
                    shape = RoundedCornerShape(TcRadius.card),
                ).border(
                    border = BorderStroke(1.dp, TcColors.border),
                    shape = RoundedCornerShape(TcRadius.card),
                ).padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}
