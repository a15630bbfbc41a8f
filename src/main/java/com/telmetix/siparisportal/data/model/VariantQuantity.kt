/*
 * Holds a Double quantity for one color and size combination.
 */
package com.telmetix.siparisportal.data.model

data class VariantQuantity(
    val color: String,
    val size: String,
    val quantity: Double
)
