/*
 * Shows, inside a RowScope button, either a small progress spinner while a submission runs or a
 * text label whose wording depends on whether an existing order is being edited.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.CartSummaryBarButtonLabel(state: CatalogUiState) {
    // Submitting takes precedence, so the spinner replaces the label whatever the editing state
    // is.
    if (state.isSubmitting) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            strokeWidth = 2.dp,
        )
    } else {
        // A null catalog falls through to the create label, the same as a null editingOrderId.
        Text(
            text = if (state.catalog?.editingOrderId != null) {
                "Değişiklikleri kaydet"
            } else {
                "Siparişi oluştur"
            },
        )
    }
}
