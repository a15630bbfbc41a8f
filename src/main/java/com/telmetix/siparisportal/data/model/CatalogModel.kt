/*
 * Holds a customer's catalog data: credit figures, products, and nullable fields for an order
 * being edited, with existing lines keyed by string.
 */
package com.telmetix.siparisportal.data.model

data class CatalogModel(
    val companyName: String,
    val customerCode: String,
    val customerName: String,
    val showCreditSummary: Boolean,
    val hasLimitedCredit: Boolean,
    val creditLimitTry: Double?,
    val usedCreditTry: Double,
    val availableCreditTry: Double?,
    val debtBalanceTry: Double,
    val products: List<ProductItem>,
    val editingOrderId: Long?,
    val editingOrderNumber: String?,
    val rowVersion: String?,
    val existingLines: Map<String, ExistingLine>
)
