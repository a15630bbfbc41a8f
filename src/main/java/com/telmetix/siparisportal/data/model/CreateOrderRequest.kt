/*
 * Carries order lines, with orderId and rowVersion defaulting to null when omitted.
 */
package com.telmetix.siparisportal.data.model

data class CreateOrderRequest(
    val orderId: Long? = null,
    val rowVersion: String? = null,
    val lines: List<LineInput>
)
