/*
 * Draws the app brand as a horizontal row: a 32 dp logo followed by a bold 24 sp title, vertically
 * centred with 10 dp between them.
 */
package de.elronex.timeclock.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elronex.timeclock.R
import de.elronex.timeclock.ui.theme.TcColors

@Composable
fun TcBrandTitle(modifier: Modifier = Modifier) {
    // The caller's modifier applies to the row only; the logo and the text keep their fixed sizes.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null content description marks the logo as decorative, so accessibility services
        // read only the title text beside it.
        Image(
            painter = painterResource(R.drawable.ic_stechuhr_logo),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            contentScale = ContentScale.Fit,
        )
        Text(
            text = "Stechuhr",
            color = TcColors.text,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
