package com.telmetix.siparisportal.ui.screens

/** One color/variant row of a package breakdown: a single color and how many of that color sets. */
data class PackageRowState(
    val color: String = "",
    val quantity: String = ""   // number of that color's sets
)
