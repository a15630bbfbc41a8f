/*
 * Describes one document's header fields, its net, VAT and grand totals, an optional note and its
 * lines.
 */
package com.telmetix.siparisportal.data.model

data class DocumentDetail(
    val documentType: String,
    val number: String,
    val date: String,
    val status: String,
    val currencyCode: String,
    val netTotal: Double,
    val vatTotal: Double,
    val grandTotal: Double,
    val note: String?,
    val lines: List<DocumentLine>
)
