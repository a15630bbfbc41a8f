/*
 * Immutable product record bundling code, name, unit, price, VAT rate, currency, color and size
 * lists and package components. salesMode is a plain Int, so any integer is accepted, not only
 * ProductSalesMode values.
 */
package com.telmetix.siparisportal.data.model

data class ProductItem(
    val id: Long,
    val code: String,
    val name: String,
    val description: String?,
    val imagePath: String?,
    val unitSymbol: String,
    val unitName: String,
    val unitPrice: Double,
    val vatRate: Double,
    val currencyCode: String,
    val colors: List<String>,
    val sizes: List<String>,
    val salesMode: Int,
    val packageName: String?,
    val packageComponents: List<PackageComponent>,
    val recentPurchaseQuantities: List<Double>
)
