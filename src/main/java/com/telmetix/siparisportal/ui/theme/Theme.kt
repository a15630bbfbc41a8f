/*
 * Wraps Compose content in MaterialTheme, using one light colour scheme built from the palette
 * constants and DM Sans typography from the shared design module's kobiTypography. The darkTheme
 * flag is still a parameter, but both of its branches resolve to the same scheme.
 */
package com.telmetix.siparisportal.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.telmetix.design.kobiTypography
import com.telmetix.siparisportal.R

/**
 * Slots not listed here keep the lightColorScheme defaults; the success, border and secondary-text
 * colours are not mapped into the scheme.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = woPrimary,
    onPrimary = woOnPrimary,
    background = woBackground,
    onBackground = woOnSurface,
    surface = woSurface,
    onSurface = woOnSurface,
    onSurfaceVariant = woOnSurfaceVariant,
    error = woError,
    errorContainer = woErrorContainer,
    outline = woOutline,
)

// Sadece light; koyu tema açık paletle aynı.
private val DarkColors: ColorScheme = LightColors

// DM Sans
val WoTypography: Typography = kobiTypography(
    FontFamily(
        Font(R.font.dm_sans_regular, FontWeight.Normal),
        Font(R.font.dm_sans_semibold, FontWeight.SemiBold),
    )
)

@Composable
fun SiparisPortalTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Screens placed inside this read these values through MaterialTheme.colorScheme and
    // MaterialTheme.typography.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = WoTypography,
        content = content,
    )
}
