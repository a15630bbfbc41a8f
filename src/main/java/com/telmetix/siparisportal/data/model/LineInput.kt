/*
 * Input for one product line; every field except productId defaults to zero, false or empty, so
 * callers set only what applies.
 */
package com.telmetix.siparisportal.data.model

data class LineInput(
    val productId: Long,
    val quantity: Double = 0.0,
    val isPackage: Boolean = false,
    val packageQuantity: Double = 0.0,
    val packageColor: String = "",
    val packageSelections: List<PackageSelection> = emptyList(),
    val variantQuantities: List<VariantQuantity> = emptyList()
)
