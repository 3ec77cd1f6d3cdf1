/*
 * Defines the app's fixed color palette as named Compose colors grouped by role: text, borders,
 * surfaces, buttons with hover shades, status colors and auth error colors.
 */
package de.elronex.timeclock.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each hex value is ARGB with an FF alpha, so every color here is fully opaque; TimeClockTheme
 * maps only some of them into its Material scheme.
 */
object TcColors {
    val background = Color.White
    val text = Color.Black
    val textMuted = Color(0xFF555555)
    val border = Color(0xFFE0E0E0)
    val borderSoft = Color(0xFFE0FFE0)
    val navbar = Color(0xFFF0FFEC)
    val card = Color(0xFFFAFAFA)
    val button = Color(0xFFF5F5F5)
    val buttonHover = Color(0xFFE5E5E5)
    val buttonBorder = Color(0xFFCCCCCC)
    val primary = Color(0xFF5BC0DE)
    val primaryBorder = Color(0xFF46B8DA)
    val primaryHover = Color(0xFF31B0D5)
    val success = Color(0xFF5CB85C)
    val successBorder = Color(0xFF4CAE4C)
    val danger = Color(0xFFD9534F)
    val dangerBorder = Color(0xFFD43F3A)
    val secondary = Color(0xFF6C757D)
    val inputBorder = Color(0xFFDDDDDD)
    val activeMenu = Color(0xFFE8F5E9)
    val formSurface = Color.White
    val formHeaderBg = Color(0xFFF5F5F5)
    /**
     * These three colors go together as the background, border and text of one auth error box.
     */
    val authErrorBg = Color(0xFFF2DEDE)
    val authErrorBorder = Color(0xFFEBCCD1)
    val authErrorText = Color(0xFFA94442)
    /** Text auf Google-Button. */
    val googleText = Color(0xFF444444)
    val dividerText = Color(0xFF999999)
}
