/*
 * Pairs a success flag with a message describing an operation's outcome.
 */
package com.telmetix.siparisportal.data.model

data class ApiResult(
    val success: Boolean,
    val message: String
)
