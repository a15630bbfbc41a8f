/*
 * Immutable snapshot of the account screen; it starts as loading, with no statement or error.
 */
package com.telmetix.siparisportal.ui.screens

import com.telmetix.siparisportal.data.model.AccountStatement

data class AccountUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val statement: AccountStatement? = null,
    val unauthorized: Boolean = false
)
