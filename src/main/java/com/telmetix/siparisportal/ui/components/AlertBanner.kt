/*
 * Renders a full-width message strip whose fill, border and text colour all switch together on one
 * flag. When isError is true it uses the error set, and otherwise the success set. The caller's
 * modifier is applied first and the width, background, border and padding are chained after it.
 * This way the colour fill and the outline share the same 10 dp rounded shape.
 */
package com.telmetix.siparisportal.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telmetix.siparisportal.ui.theme.woError
import com.telmetix.siparisportal.ui.theme.woErrorBorder
import com.telmetix.siparisportal.ui.theme.woErrorContainer
import com.telmetix.siparisportal.ui.theme.woSuccess
import com.telmetix.siparisportal.ui.theme.woSuccessBorder
import com.telmetix.siparisportal.ui.theme.woSuccessContainer

/** Yumuşak köşeli hata/başarı şeridi. */
@Composable
fun AlertBanner(message: String, isError: Boolean, modifier: Modifier = Modifier) {
    val container = if (isError) woErrorContainer else woSuccessContainer
    val border = if (isError) woErrorBorder else woSuccessBorder
    val textColor = if (isError) woError else woSuccess
    // Padding is chained after background and border, so the 16 by 13 dp inset pushes the text
    // inward while the fill and outline still cover the full width.
    Text(
        text = message,
        style = MaterialTheme.typography.labelLarge,
        color = textColor,
        modifier = modifier
            .fillMaxWidth()
            .background(container, RoundedCornerShape(10.dp))
            .border(1.dp, border, RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp, vertical = 13.dp)
    )
}
