/*
 * Renders the order catalog screen, where a customer browses products, enters quantities and
 * submits or edits an order. CatalogScreen gets a CatalogViewModel and collects its state. That
 * state picks between a loading spinner, an error banner and the product list, with a cart summary
 * bar pinned below the list. Every edit made in a ProductCard goes up as a callback carrying the
 * product id to the view model, and the view model sends a new state back down. Money is formatted
 * by the shared tryFormat, and quantities that are whole numbers are printed without a fractional
 * part.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.telmetix.design.KobiButton
import com.telmetix.design.KobiOutlinedButton
import com.telmetix.siparisportal.R
import com.telmetix.siparisportal.SiparisPortalApplication
import com.telmetix.siparisportal.data.model.CatalogModel
import com.telmetix.siparisportal.ui.components.AlertBanner
import com.telmetix.siparisportal.ui.components.SimpleDropdown
import com.telmetix.siparisportal.ui.components.WebOrderScaffold
import com.telmetix.siparisportal.ui.components.WebOrderTab
import com.telmetix.siparisportal.ui.theme.woOnSurfaceVariant
import com.telmetix.siparisportal.ui.theme.woOutline
import com.telmetix.siparisportal.ui.theme.woPrimary
import java.text.NumberFormat
import java.util.Locale

/**
 * Entry composable for the catalog tab; editingOrderId selects between a fresh order (null) and
 * editing an existing one, and the callbacks hand navigation decisions back to the caller.
 */
@Composable
fun CatalogScreen(
    app: SiparisPortalApplication,
    editingOrderId: Long?,
    onTabSelected: (WebOrderTab) -> Unit,
    onUnauthorized: () -> Unit,
    onLogout: () -> Unit,
    onOrderSubmitted: () -> Unit
) {
    // The key includes editingOrderId, so each order being edited gets its own view model
    // instance, and a new order uses the key "catalog-null"; without it, switching orders would
    // reuse a view model created with the previous id.
    val model: CatalogViewModel = viewModel(
        key = "catalog-$editingOrderId",
        factory = CatalogViewModel.factory(app, editingOrderId)
    )
    // Every screen branch below reads this snapshot, so any state the view model emits causes
    // recomposition.
    val state by model.state.collectAsState()
    // The effect restarts only when the flag changes, and it calls onUnauthorized only on the
    // transition to true, so the callback is not repeated on every recomposition.
    LaunchedEffect(state.unauthorized) { if (state.unauthorized) onUnauthorized() }

    WebOrderScaffold(app, WebOrderTab.Catalog, onTabSelected, onLogout) { modifier ->
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Order matters: loading wins over everything, and a missing catalog after loading
            // shows the view model's error text or a fixed fallback message; only a loaded catalog
            // reaches the list.
            when {
                // The spinner is centred inside a Box whose other content is aligned to the top
                // start.
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // The banner takes state.errorMessage when it is set and otherwise the fixed
                // fallback text.
                state.catalog == null -> AlertBanner(state.errorMessage ?: "Katalog yüklenemedi.", isError = true, modifier = Modifier.padding(16.dp))
                else -> Column(Modifier.fillMaxSize()) {
                    // weight(1f) lets the list take all height left over after the summary bar is
                    // measured, so the bar stays visible at the bottom while the list scrolls.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // The header (customer, title and, where enabled, the credit summary) is the
                        // first, unkeyed list item; the banners follow while their messages are set.
                        catalogHeaderItem(state)
                        // The error and success banners are list items, so they scroll away with
                        // the content instead of staying fixed.
                        if (state.errorMessage != null) catalogErrorBanner(state)
                        if (state.successMessage != null) catalogSuccessBanner(state)
                        // Product ids are the item keys, so they must be unique within
                        // productStates; the keys also tie each card's saved expanded flag to its
                        // product when the list changes.
                        items(state.productStates, key = { it.product.id }, contentType = { "product-order-card" }) { item ->
                            ProductCard(
                                state = item,
                                onModeChange = { model.setMode(item.product.id, it) },
                                onSingleQuantityChange = { model.setSingleQuantity(item.product.id, it) },
                                onVariantChange = { index, color, size, quantity ->
                                    model.updateVariantRow(item.product.id, index, color, size, quantity)
                                },
                                onAddVariantRow = { model.addVariantRow(item.product.id) },
                                onRemoveVariantRow = { model.removeVariantRow(item.product.id, it) },
                                onPackageChange = { index, color, quantity ->
                                    model.updatePackageRow(item.product.id, index, color, quantity)
                                },
                                onAddPackageRow = { model.addPackageRow(item.product.id) },
                                onRemovePackageRow = { model.removePackageRow(item.product.id, it) }
                            )
                        }
                    }
                    // The view model receives onOrderSubmitted and decides when to call it, so
                    // navigation after submit depends on the model's outcome.
                    CartSummaryBar(state, { model.submit(onOrderSubmitted) })
                }
            }
        }
    }
}

/**
 * Shows the customer's credit position in three columns: total limit, available credit and current
 * debt.
 */
@Composable
internal fun CreditSummaryRow(catalog: CatalogModel) {
    // The outlined surface keeps this summary visually separate from the product cards.
    Surface(shape = RoundedCornerShape(15.dp), color = MaterialTheme.colorScheme.surface, border = BorderStroke(1.dp, woOutline)) {
        Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(18.dp)) {
            // When credit is not limited, both limit columns show "Sınırsız" and the numeric
            // fields are ignored; a limited account with a null value shows 0,00 TL, and for
            // example 12500.5 renders as "12.500,50 TL".
            MetricColumn("Toplam limit", if (catalog.hasLimitedCredit) "${tryFormat.format(catalog.creditLimitTry ?: 0.0)} TL" else "Sınırsız")
            // Uses the same null fallback to 0.0 as the total limit, so a missing available credit
            // also shows 0,00 TL.
            MetricColumn("Kullanılabilir", if (catalog.hasLimitedCredit) "${tryFormat.format(catalog.availableCreditTry ?: 0.0)} TL" else "Sınırsız")
            // Debt is shown for every account, limited or not, because debtBalanceTry is read
            // directly with no null fallback.
            MetricColumn("Güncel borç", "${tryFormat.format(catalog.debtBalanceTry)} TL")
        }
    }
}

/**
 * A small label drawn above a larger value; CreditSummaryRow uses it for each metric.
 */
@Composable
private fun MetricColumn(label: String, value: String) {
    Column {
        Text(label, color = woOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Text(value, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * A collapsible card for one product: the header is always visible, and the order editor is shown
 * only when the card is expanded.
 */
@Composable
private fun ProductCard(
    state: ProductOrderState,
    onModeChange: (OrderMode) -> Unit,
    onSingleQuantityChange: (String) -> Unit,
    onVariantChange: (Int, String?, String?, String?) -> Unit,
    onAddVariantRow: () -> Unit,
    onRemoveVariantRow: (Int) -> Unit,
    onPackageChange: (Int, String?, String?) -> Unit,
    onAddPackageRow: () -> Unit,
    onRemovePackageRow: (Int) -> Unit
) {
    val product = state.product
    // The flag is saveable and keyed by product id, so a card keeps its open or closed state
    // across configuration changes and when it scrolls out of the lazy list and back; every card
    // starts collapsed.
    val expanded = rememberSaveable(product.id) { mutableStateOf(false) }
    Card(
        shape = RoundedCornerShape(17.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, woOutline)
    ) {
        Column {
            // The whole header row is the click target that toggles expansion.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { expanded.value = !expanded.value }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A null or blank image path falls back to the placeholder icon, so AsyncImage is
                // never given an empty model.
                if (!product.imagePath.isNullOrBlank()) {
                    AsyncImage(
                        model = product.imagePath,
                        contentDescription = product.name,
                        modifier = Modifier.size(64.dp),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // The placeholder has the same 64dp size as the image, so header rows line up
                    // whichever branch is taken.
                    Surface(
                        modifier = Modifier.size(64.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_product),
                            contentDescription = null,
                            modifier = Modifier.padding(14.dp),
                            tint = woPrimary
                        )
                    }
                }
                // weight(1f) gives the text column the space between the fixed-size image and the
                // arrow glyph.
                Column(Modifier.weight(1f)) {
                    Text(product.code, color = woOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    Text(product.name, style = MaterialTheme.typography.titleMedium)
                    Text(
                        "${tryFormat.format(product.unitPrice)} TL/${product.unitName}",
                        color = woPrimary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // The glyph shows the current state: an up caret when expanded and a down caret
                // when collapsed.
                Text(
                    if (expanded.value) "⌃" else "⌄",
                    color = woPrimary,
                    style = MaterialTheme.typography.titleLarge
                )
            }

            // Everything below is composed only while expanded, so collapsed cards do not build
            // their editors.
            if (expanded.value) {
                Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                        Text(product.code, color = woOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        Text("${tryFormat.format(product.unitPrice)} TL/${product.unitName}", color = woPrimary, style = MaterialTheme.typography.labelLarge)
                    }
                    Text(product.name, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 4.dp, bottom = 4.dp))
                    // The description is skipped when it is null or blank.
                    if (!product.description.isNullOrBlank()) {
                        Text(product.description, color = woOnSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    }
                    // The mode chooser appears only when both package and single ordering are
                    // allowed; with just one allowed, the editor choice below falls back on the
                    // flags and the state's mode.
                    if (state.packageEnabled && state.singleEnabled) {
                        Spacer(Modifier.height(12.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The chips only report the requested mode; the selection shown
                            // follows state.mode once the view model applies it.
                            FilterChip(
                                selected = state.mode == OrderMode.SINGLE,
                                onClick = {
                                    onModeChange(OrderMode.SINGLE)
                                },
                                label = {
                                    Text("Adet ile")
                                }
                            )
                            FilterChip(
                                selected = state.mode == OrderMode.PACKAGE,
                                onClick = {
                                    onModeChange(OrderMode.PACKAGE)
                                },
                                label = {
                                    Text("Seri ile")
                                }
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    // PACKAGE mode is honoured only if packageEnabled is true; otherwise the
                    // choice falls through to the variant editor or, for products without
                    // variants, to a single quantity field.
                    if (state.mode == OrderMode.PACKAGE && state.packageEnabled) {
                        PackageEditor(state, onPackageChange, onAddPackageRow, onRemovePackageRow)
                    } else if (state.hasVariants) {
                        VariantEditor(state, onVariantChange, onAddVariantRow, onRemoveVariantRow)
                    } else {
                        // The text is kept as the raw string from state, so partial input such as
                        // "2," stays in the field until the view model parses it.
                        OutlinedTextField(
                            value = state.singleQuantity,
                            onValueChange = onSingleQuantityChange,
                            label = { Text("Sipariş miktarı (${product.unitSymbol})") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    // Every entry in recentPurchaseQuantities is joined with commas; whole values
                    // drop the fraction, so 5.0 shows as "5" and 2.5 as "2.5".
                    if (product.recentPurchaseQuantities.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        Text(
                            "Son 3 satın alma: ${product.recentPurchaseQuantities.joinToString(", ") { quantity ->
                                val wholeQuantity = quantity.toLong()
                                "${if (quantity == wholeQuantity.toDouble()) wholeQuantity.toString() else quantity.toString()} ${product.unitSymbol}"
                            }}",
                            color = woOnSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The line total block appears only when the quantity computed from all rows
                    // is positive, so an empty or zero entry shows nothing.
                    if (state.lineQuantity > 0) {
                        Spacer(Modifier.height(10.dp))
                        HorizontalDivider(color = woOutline)
                        Spacer(Modifier.height(8.dp))
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            val lineQuantity = state.lineQuantity
                            val wholeLineQuantity = lineQuantity.toLong()
                            // Uses the same whole-number check as the purchase history line: for
                            // example 12.0 prints as "12" and 1.5 as "1.5".
                            Text("Toplam: ${if (lineQuantity == wholeLineQuantity.toDouble()) wholeLineQuantity.toString() else lineQuantity.toString()} ${product.unitSymbol}")
                            Text("${tryFormat.format(state.lineTotal)} TL", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Edits one row per colour and size combination; each row reports changes by its list index.
 */
@Composable
private fun VariantEditor(
    state: ProductOrderState,
    onVariantChange: (Int, String?, String?, String?) -> Unit,
    onAddRow: () -> Unit,
    onRemoveRow: (Int) -> Unit
) {
    val product = state.product
    Column {
        Text("Ürün seçenekleri", style = MaterialTheme.typography.labelMedium)
        // Rows are identified only by their position, so removing a row shifts the indices of the
        // rows after it.
        state.variantRows.forEachIndexed { index, row ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (product.colors.isNotEmpty()) {
                        // Each callback passes only the field that changed and leaves the other
                        // two null, so one handler can serve the colour, size and quantity
                        // controls.
                        SimpleDropdown("Renk", product.colors, row.color, { onVariantChange(index, it, null, null) }, Modifier.weight(1f))
                    }
                    // A dropdown is shown only when the product defines options of that kind; a
                    // product with neither kind shows only the quantity field.
                    if (product.sizes.isNotEmpty()) {
                        SimpleDropdown("Ebat", product.sizes, row.size, { onVariantChange(index, null, it, null) }, Modifier.weight(1f))
                    }
                }
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedTextField(
                        value = row.quantity,
                        onValueChange = { onVariantChange(index, null, null, it) },
                        label = { Text(product.unitSymbol) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.weight(1f)
                    )
                    // Removal is disabled while just one row exists, so the editor always keeps at
                    // least one row.
                    IconButton(onClick = { onRemoveRow(index) }, enabled = state.variantRows.size > 1) {
                        Icon(painterResource(R.drawable.ic_remove), contentDescription = null, tint = woPrimary)
                    }
                }
            }
        }
        KobiOutlinedButton(onClick = onAddRow, modifier = Modifier.padding(top = 8.dp)) {
            Text("Seçenek satırı ekle")
        }
    }
}

/**
 * Edits package ("seri") rows, each with an optional colour and a whole number of packages.
 */
@Composable
private fun PackageEditor(
    state: ProductOrderState,
    onPackageChange: (Int, String?, String?) -> Unit,
    onAddRow: () -> Unit,
    onRemoveRow: (Int) -> Unit
) {
    val product = state.product
    // The colour choices are the union of every component's colours, with duplicates removed and
    // first-seen order kept.
    val colors = product.packageComponents.flatMap { it.colors }.distinct()
    Column {
        val packageUnits = state.packageUnits
        val wholePackageUnits = packageUnits.toLong()
        // The header states the units per package, for example "Paket · 1 seri = 12 adet"; a null
        // packageName falls back to "Paket".
        Text(
            "${product.packageName ?: "Paket"} · 1 seri = ${if (packageUnits == wholePackageUnits.toDouble()) wholePackageUnits.toString() else packageUnits.toString()} ${product.unitSymbol}",
            style = MaterialTheme.typography.labelMedium
        )
        state.packageRows.forEachIndexed { index, row ->
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (colors.isNotEmpty()) {
                    // The colour callback passes only the colour and leaves the quantity null, and
                    // the quantity callback does the opposite.
                    SimpleDropdown("Seri rengi", colors, row.color, { onPackageChange(index, it, null) }, Modifier.weight(1f))
                }
                // The Number keyboard asks for whole package counts, while the variant and single
                // fields use the Decimal keyboard.
                OutlinedTextField(
                    value = row.quantity,
                    onValueChange = { onPackageChange(index, null, it) },
                    label = { Text("Seri") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.width(110.dp)
                )
                // As with variants, the last remaining package row cannot be removed.
                IconButton(onClick = { onRemoveRow(index) }, enabled = state.packageRows.size > 1) {
                    Icon(painterResource(R.drawable.ic_remove), contentDescription = null, tint = woPrimary)
                }
            }
        }
        KobiOutlinedButton(onClick = onAddRow, modifier = Modifier.padding(top = 8.dp)) {
            Text("Seri satırı ekle")
        }
    }
}

/**
 * A fixed footer with the cart totals and the submit button.
 */
@Composable
private fun CartSummaryBar(state: CatalogUiState, onSubmit: () -> Unit) {
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 12.dp) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Column {
                // The count and amount are read from the aggregate state rather than recomputed
                // here.
                Text("${state.selectedCount} ürün · ${tryFormat.format(state.totalAmount)} TL", style = MaterialTheme.typography.labelLarge)
                val totalQuantity = state.totalQuantity
                val wholeTotalQuantity = totalQuantity.toLong()
                // The total is printed without a unit and with the same whole-number trimming used
                // in the cards.
                Text(
                    "Toplam miktar: ${if (totalQuantity == wholeTotalQuantity.toDouble()) wholeTotalQuantity.toString() else totalQuantity.toString()}",
                    color = woOnSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The button is disabled while a submission is in progress, so repeated taps cannot
            // start a second submit.
            KobiButton(
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isSubmitting,
                shape = RoundedCornerShape(10.dp)
            ) {
                CartSummaryBarButtonLabel(state)
            }
        }
    }
}

/**
 * A single shared Turkish-locale formatter for every TL amount on this screen; it uses "." for
 * grouping and "," for decimals, so 1234.5 becomes "1.234,50".
 */
private val tryFormat = NumberFormat.getNumberInstance(Locale("tr", "TR")).apply {
    // Setting both the minimum and maximum to 2 forces exactly two decimals, so 10.0 prints as
    // "10,00" rather than "10".
    minimumFractionDigits = 2
    maximumFractionDigits = 2
}
