/*
 * One package size entry with its quantity and list of colors.
 */
package com.telmetix.siparisportal.data.model

data class PackageComponent(
    val size: String,
    val quantity: Double,
    val colors: List<String>
)
