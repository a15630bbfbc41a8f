/*
 * Shows the user's order history as a list of cards inside the shared web-order scaffold, and
 * opens a bottom sheet with line-level detail when a card is tapped. HistoryScreen reads its state
 * from HistoryViewModel. Tapping a row records the item locally and asks the view model to load
 * its detail, and dismissing the sheet clears both. The sheet shows a spinner until the detail is
 * ready, then the lines, grand total, any note and, for editable items, edit and delete buttons.
 * Every amount goes through one shared Turkish-locale formatter fixed at two decimals.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.telmetix.design.KobiOutlinedButton
import com.telmetix.design.KobiTextButton
import com.telmetix.siparisportal.SiparisPortalApplication
import com.telmetix.siparisportal.data.model.HistoryItem
import com.telmetix.siparisportal.ui.components.WebOrderScaffold
import com.telmetix.siparisportal.ui.components.WebOrderTab
import com.telmetix.siparisportal.ui.theme.woOnSurfaceVariant
import com.telmetix.siparisportal.ui.theme.woOutline
import com.telmetix.siparisportal.ui.theme.woPrimary

import java.text.NumberFormat
import java.util.Locale

/**
 * The Turkish locale uses a comma for decimals and a dot for grouping, so 1234.5 formats as
 * "1.234,50"; equal minimum and maximum fraction digits always give exactly two decimals, padding
 * or rounding as needed.
 */
private val tryFormat = NumberFormat.getNumberInstance(Locale("tr", "TR")).apply {
    minimumFractionDigits = 2
    maximumFractionDigits = 2
}

@Composable
fun HistoryScreen(
    app: SiparisPortalApplication,
    onTabSelected: (WebOrderTab) -> Unit,
    onUnauthorized: () -> Unit,
    onLogout: () -> Unit,
    onEditOrder: (Long) -> Unit,
) {
    // The factory receives the application so the view model can be built with its dependencies;
    // viewModel() returns the same instance across recompositions for the current owner.
    val viewModel: HistoryViewModel = viewModel(factory = HistoryViewModel.factory(app))
    val state by viewModel.state.collectAsState()
    // This local selection decides whether the sheet is shown, while the detail content comes from
    // view model state, so every path that clears it also clears the view model detail, except
    // delete.
    var selectedItem by remember { mutableStateOf<HistoryItem?>(null) }

    // Keyed on the flag, so the callback runs when unauthorized changes to true rather than on
    // every recomposition.
    LaunchedEffect(state.unauthorized) {
        if (state.unauthorized) {
            onUnauthorized()
        }
    }

    WebOrderScaffold(
        app = app,
        selectedTab = WebOrderTab.History,
        onTabSelected = onTabSelected,
        onLogout = onLogout,
    ) { modifier ->
        Box(modifier = modifier.fillMaxSize()) {
            // Branch order matters: loading is checked before emptiness, so the empty message is
            // not shown while the first load is still running.
            when {
                state.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                state.items.isEmpty() -> Text("Henüz kayıt bulunmuyor.", modifier = Modifier.align(Alignment.Center).padding(24.dp), color = woOnSurfaceVariant)
                else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // No key is given, so rows are identified by their position in the list.
                    items(state.items) { item ->
                        HistoryRow(item = item, onClick = {
                            selectedItem = item
                            viewModel.openDetail(item)
                        })
                    }
                }
            }
        }
    }

    if (selectedItem != null) {
        // Dismissing clears the local selection, which removes the sheet from composition, then
        // tells the view model to drop the loaded detail.
        ModalBottomSheet(onDismissRequest = {
            selectedItem = null
            viewModel.closeDetail()
        }) {
            Column(modifier = Modifier.padding(20.dp)) {
                val detail = state.detail
                // Content appears only once loading has finished and a detail exists; in every
                // other case the else branch shows a spinner in a fixed 160 dp box so the sheet
                // keeps a stable height.
                if (!state.detailLoading && detail != null) {
                    Text(detail.documentType, color = woOnSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                    Text(detail.number, style = MaterialTheme.typography.headlineMedium)
                    Text(detail.status, color = woPrimary, style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    detail.lines.forEach { line ->
                        Column(modifier = Modifier.padding(vertical = 6.dp)) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text(line.productName, fontWeight = FontWeight.Bold)
                                Text("${tryFormat.format(line.lineTotal)} TL")
                            }
                            Text(
                                "${line.quantity} ${line.unitSymbol} × ${tryFormat.format(line.unitPrice)} TL${line.options?.let { " · $it" } ?: ""}",
                                color = woOnSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        HorizontalDivider(color = woOutline)
                    }
                    Spacer(Modifier.height(10.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text("Genel toplam", fontWeight = FontWeight.Bold)
                        Text("${tryFormat.format(detail.grandTotal)} TL", color = woPrimary, fontWeight = FontWeight.Bold)
                    }
                    // Null and blank notes are both skipped, so an empty note box is never drawn.
                    detail.note?.takeIf { it.isNotBlank() }?.let { note ->
                        Spacer(Modifier.height(10.dp))
                        Surface(shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.background) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                Text("Sipariş notu", color = woOnSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                                Text(note, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp))
                            }
                        }
                    }
                    // Edit and delete actions, only for editable orders.
                    val item = selectedItem
                    // Copying the delegated selectedItem into a local val allows the smart cast,
                    // and the button lambdas keep this item even after selectedItem is set to
                    // null.
                    if (item != null && item.canEdit) {
                        Spacer(Modifier.height(16.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                            // Edit closes the sheet and the loaded detail before handing the order
                            // id to navigation.
                            KobiOutlinedButton(onClick = {
                                selectedItem = null
                                viewModel.closeDetail()
                                onEditOrder(item.id)
                            }) { Text("Düzenle") }
                            // The delete request goes to the view model with the order id, and the
                            // sheet is closed locally straight away.
                            KobiTextButton(onClick = { viewModel.deleteOrder(item.id); selectedItem = null }) {
                                Text("Sil", color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                } else {
                    Box(modifier = Modifier.fillMaxWidth().height(160.dp)) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }
                }
            }
        }
    }
}

/**
 * Renders one history entry as a tappable card with number, date and status on the left and the
 * formatted total on the right.
 */
@Composable
internal fun HistoryRow(item: HistoryItem, onClick: () -> Unit) {
    Card(shape = RoundedCornerShape(14.dp)) {
        // clickable is applied before padding, so the whole card area, including the padding,
        // responds to taps.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text(item.number, fontWeight = FontWeight.Bold)
                Text("${item.date} · ${item.status}", color = woOnSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
            // Only the code "TRY" is shown as "TL"; any other code is printed as given, so 50 in
            // "EUR" shows as "50,00 EUR", still with Turkish number formatting.
            Text("${tryFormat.format(item.total)} ${if (item.currencyCode == "TRY") "TL" else item.currencyCode}", fontWeight = FontWeight.Bold)
        }
    }
}
