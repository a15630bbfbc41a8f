/*
 * Pairs one color string with a Double quantity, so amounts can be fractional.
 */
package com.telmetix.siparisportal.data.model

data class PackageSelection(
    val color: String,
    val quantity: Double
)
