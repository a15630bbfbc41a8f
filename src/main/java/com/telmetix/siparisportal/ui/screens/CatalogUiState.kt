/*
 * Holds the catalog screen state with its per-product order lines, deriving the order summary from
 * them on every read.
 */
package com.telmetix.siparisportal.ui.screens

import com.telmetix.siparisportal.data.model.CatalogModel

data class CatalogUiState(
    val isLoading: Boolean = true,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val catalog: CatalogModel? = null,
    val productStates: List<ProductOrderState> = emptyList(),
    val unauthorized: Boolean = false
) {
    /** Seçili ürünlerin özeti. */
    val selectedCount: Int get() = productStates.count { it.lineQuantity > 0.0 }
    /**
     * Sums every line, so zero-quantity products add nothing; lines of 2.0 and 0.5 give 2.5.
     */
    val totalQuantity: Double get() = productStates.sumOf { it.lineQuantity }
    val totalAmount: Double get() = productStates.sumOf { it.lineTotal }
}
