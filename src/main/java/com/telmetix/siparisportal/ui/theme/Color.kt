/*
 * Fixed ARGB colour constants for the app's light palette: the brand primary, text and outline
 * shades, plus matching error and success sets.
 */
package com.telmetix.siparisportal.ui.theme

import androidx.compose.ui.graphics.Color

val woPrimary = Color(0xFF155EEF)
val woOnPrimary = Color(0xFFFFFFFF)
val woBackground = Color(0xFFF3F6FB)
val woSurface = Color(0xFFFFFFFF)
val woOnSurface = Color(0xFF101828)
val woOnSurfaceVariant = Color(0xFF667085)
val woSecondaryText = Color(0xFF344054)
val woOutline = Color(0xFFDCE4F0)
val woOutlineStrong = Color(0xFFCDD8E8)

/**
 * Each status group pairs a foreground colour with a pale container fill and a border.
 */
val woError = Color(0xFFB42318)
val woErrorContainer = Color(0xFFFEF3F2)
val woErrorBorder = Color(0xFFFDA29B)

val woSuccess = Color(0xFF067647)
val woSuccessContainer = Color(0xFFECFDF3)
val woSuccessBorder = Color(0xFF75E0A7)
