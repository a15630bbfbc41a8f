/*
 * Adds one list item that shows the state's success message in a non-error AlertBanner.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.telmetix.siparisportal.ui.components.AlertBanner

internal fun LazyListScope.catalogSuccessBanner(state: CatalogUiState) {
    // Call only when successMessage is non-null, because the !! throws on null.
    item {
        AlertBanner(message = state.successMessage!!, isError = false)
    }
}
