/*
 * Adds a single list item holding the catalog header: a customer code and name line, a title that
 * switches on whether an order is being edited, and an optional credit summary below.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telmetix.siparisportal.ui.theme.woOnSurfaceVariant

internal fun LazyListScope.catalogHeaderItem(state: CatalogUiState) {
    // Requires state.catalog to be non-null whenever this is added, since every !! access here
    // would throw on null.
    item {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = "${state.catalog!!.customerCode} · ${state.catalog!!.customerName}",
                style = MaterialTheme.typography.labelMedium,
                color = woOnSurfaceVariant,
            )
            // A non-null editingOrderId selects the edit title, matching the submit button label's
            // rule.
            Text(
                text = if (state.catalog!!.editingOrderId != null) {
                    "Siparişi düzenle"
                } else {
                    "Ürün kataloğu"
                },
                style = MaterialTheme.typography.headlineMedium,
            )
            // The spacer sits inside this check, so the 10 dp gap appears only together with
            // CreditSummaryRow.
            if (state.catalog!!.showCreditSummary) {
                Spacer(Modifier.height(10.dp))
                CreditSummaryRow(state.catalog!!)
            }
        }
    }
}
