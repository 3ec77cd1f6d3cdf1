/*
 * Renders a clickable text button whose colours come from a variant. TcButton asks buttonStyle for
 * a TcButtonStyle, then paints a rounded box with that background, a 1 dp border in the style's
 * border colour and centred 14 sp text in the style's text colour.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elronex.timeclock.ui.model.ButtonVariant
import de.elronex.timeclock.ui.theme.TcColors
import de.elronex.timeclock.ui.theme.TcRadius

@Composable
fun TcButton(
    text: String,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Default,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    onClick: () -> Unit = {},
) {
    val style = buttonStyle(variant)
    // The modifier order matters. Background and border fill the whole rounded box, and clickable
    // covers that same area. Padding comes last, so it only insets the text; moving it earlier
    // would shrink the painted and tappable area.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 36.dp)
            .background(style.background, RoundedCornerShape(TcRadius.medium))
            .border(BorderStroke(1.dp, style.border), RoundedCornerShape(TcRadius.medium))
            .clickable(onClick = onClick)
            .padding(contentPadding),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = style.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * Maps each variant to its colours. Default uses dark grey text on its button colour, and every
 * other variant uses white text.
 */
private fun buttonStyle(variant: ButtonVariant): TcButtonStyle = when (variant) {
    ButtonVariant.Default -> TcButtonStyle(
        background = TcColors.button,
        border = TcColors.buttonBorder,
        text = Color(0xFF333333),
    )

    ButtonVariant.Primary -> TcButtonStyle(
        background = TcColors.primary,
        border = TcColors.primaryBorder,
        text = Color.White,
    )

    ButtonVariant.Success -> TcButtonStyle(
        background = TcColors.success,
        border = TcColors.successBorder,
        text = Color.White,
    )

    ButtonVariant.Danger -> TcButtonStyle(
        background = TcColors.danger,
        border = TcColors.dangerBorder,
        text = Color.White,
    )

    // Secondary reuses its background colour as the border, so the border does not stand out.
    ButtonVariant.Secondary -> TcButtonStyle(
        background = TcColors.secondary,
        border = TcColors.secondary,
        text = Color.White,
    )
}
