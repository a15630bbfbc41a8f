/*
 * Carries the user name and password sent for a login.
 */
package com.telmetix.siparisportal.data.model

data class LoginRequest(
    val userName: String,
    val password: String
)
