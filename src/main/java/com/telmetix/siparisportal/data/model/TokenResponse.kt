/*
 * Carries a token string together with the customer code, customer name and company name.
 */
package com.telmetix.siparisportal.data.model

data class TokenResponse(
    val token: String,
    val customerCode: String,
    val customerName: String,
    val companyName: String
)
