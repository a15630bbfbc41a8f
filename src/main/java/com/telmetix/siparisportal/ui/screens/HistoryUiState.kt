/*
 * Holds the history screen state; the document detail has its own loading flag, separate from the
 * list's isLoading.
 */
package com.telmetix.siparisportal.ui.screens

import com.telmetix.siparisportal.data.model.DocumentDetail
import com.telmetix.siparisportal.data.model.HistoryItem

data class HistoryUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val items: List<HistoryItem> = emptyList(),
    val unauthorized: Boolean = false,
    val detail: DocumentDetail? = null,
    val detailLoading: Boolean = false
)
