package com.telmetix.siparisportal.ui.theme

import androidx.compose.ui.graphics.Color

val WoPrimary = Color(0xFF155EEF)
val WoOnPrimary = Color(0xFFFFFFFF)
val WoBackground = Color(0xFFF3F6FB)
val WoSurface = Color(0xFFFFFFFF)
val WoOnSurface = Color(0xFF101828)
val WoOnSurfaceVariant = Color(0xFF667085)
val WoSecondaryText = Color(0xFF344054)
val WoOutline = Color(0xFFDCE4F0)
val WoOutlineStrong = Color(0xFFCDD8E8)

val WoError = Color(0xFFB42318)
val WoErrorContainer = Color(0xFFFEF3F2)
val WoErrorBorder = Color(0xFFFDA29B)

val WoSuccess = Color(0xFF067647)
val WoSuccessContainer = Color(0xFFECFDF3)
val WoSuccessBorder = Color(0xFF75E0A7)
