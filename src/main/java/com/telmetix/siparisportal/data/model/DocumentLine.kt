/*
 * One priced document line: product code, name, unit, quantity, unit price, VAT amount, line total
 * and optional options text.
 */
package com.telmetix.siparisportal.data.model

data class DocumentLine(
    val productCode: String,
    val productName: String,
    val unitSymbol: String,
    val quantity: Double,
    val unitPrice: Double,
    val vatAmount: Double,
    val lineTotal: Double,
    val options: String?
)
