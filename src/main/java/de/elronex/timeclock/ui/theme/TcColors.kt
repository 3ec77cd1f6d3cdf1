package de.elronex.timeclock.ui.theme

import androidx.compose.ui.graphics.Color

object TcColors {
    val Background = Color.White
    val Text = Color.Black
    /**
     * Muted text, also mapped to onSurfaceVariant in the theme's color scheme.
     */
    val TextMuted = Color(0xFF555555)
    val Border = Color(0xFFE0E0E0)
    val BorderSoft = Color(0xFFE0FFE0)
    val Navbar = Color(0xFFF0FFEC)
    val Card = Color(0xFFFAFAFA)
    val Button = Color(0xFFF5F5F5)
    val ButtonHover = Color(0xFFE5E5E5)
    val ButtonBorder = Color(0xFFCCCCCC)
    /**
     * Primary and its border and hover shades belong together; change them as a set.
     */
    val Primary = Color(0xFF5BC0DE)
    val PrimaryBorder = Color(0xFF46B8DA)
    val PrimaryHover = Color(0xFF31B0D5)
    val Success = Color(0xFF5CB85C)
    val SuccessBorder = Color(0xFF4CAE4C)
    val Danger = Color(0xFFD9534F)
    val DangerBorder = Color(0xFFD43F3A)
    val Secondary = Color(0xFF6C757D)
    val InputBorder = Color(0xFFDDDDDD)
    val ActiveMenu = Color(0xFFE8F5E9)
    val FormSurface = Color.White
    val FormHeaderBg = Color(0xFFF5F5F5)
    /**
     * The three AuthError colors form one group: background, border and text of the auth error
     * box.
     */
    val AuthErrorBg = Color(0xFFF2DEDE)
    val AuthErrorBorder = Color(0xFFEBCCD1)
    val AuthErrorText = Color(0xFFA94442)
    /** Text auf Google-Button. */
    val GoogleText = Color(0xFF444444)
    val DividerText = Color(0xFF999999)
}
