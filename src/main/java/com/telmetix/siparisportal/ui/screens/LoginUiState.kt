/*
 * Immutable snapshot of the login form's fields, progress flag and error text.
 */
package com.telmetix.siparisportal.ui.screens

data class LoginUiState(
    val userName: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
