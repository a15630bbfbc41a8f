/*
 * Quantities already recorded for a line; the package fields default to false, zero and null when
 * a line has no package.
 */
package com.telmetix.siparisportal.data.model

data class ExistingLine(
    val quantity: Double,
    val variants: List<VariantQuantity>,
    val isPackage: Boolean = false,
    val packageQuantity: Double = 0.0,
    val packageColor: String? = null,
    val packageSelections: List<PackageSelection>? = null
)
