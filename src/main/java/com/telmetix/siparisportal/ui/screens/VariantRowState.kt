package com.telmetix.siparisportal.ui.screens

/** One size row of an explicit color/size entry: a color and how many of it for this size. */
data class VariantRowState(
    val color: String = "",
    val size: String = "",
    val quantity: String = ""
)
