/*
 * Adds one list item that shows the state's error message in an error-styled AlertBanner.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.telmetix.siparisportal.ui.components.AlertBanner

internal fun LazyListScope.catalogErrorBanner(state: CatalogUiState) {
    // Call only when errorMessage is non-null, because the !! throws on null.
    item {
        AlertBanner(message = state.errorMessage!!, isError = true)
    }
}
