/*
 * One history entry, either an order or not per isOrder; canEdit defaults to false.
 */
package com.telmetix.siparisportal.data.model

data class HistoryItem(
    val id: Long,
    val date: String,
    val number: String,
    val status: String,
    val total: Double,
    val currencyCode: String,
    val isOrder: Boolean,
    val canEdit: Boolean = false
)
