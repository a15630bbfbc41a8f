/*
 * Loads the order catalog, optionally for an order being edited, and turns each product into
 * editable per-product order state held in one StateFlow. The UI changes that state through small
 * update methods that all go through updateProduct. Each update replaces the whole state value
 * with a modified copy rather than mutating it. submit turns the edited rows into order lines,
 * checks that something is selected, and sends one create-order request. On success it calls the
 * caller's callback; on failure it writes the message and unauthorized flag into the state.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.telmetix.siparisportal.SiparisPortalApplication
import com.telmetix.siparisportal.data.Outcome
import com.telmetix.siparisportal.data.WebOrderRepository
import com.telmetix.siparisportal.data.model.CatalogModel
import com.telmetix.siparisportal.data.model.CreateOrderRequest
import com.telmetix.siparisportal.data.model.LineInput
import com.telmetix.siparisportal.data.model.PackageSelection
import com.telmetix.siparisportal.data.model.ProductItem
import com.telmetix.siparisportal.data.model.ProductSalesMode
import com.telmetix.siparisportal.data.model.VariantQuantity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * editingOrderId is used only to request the catalog; the submitted order id comes from the loaded
 * catalog instead.
 */
class CatalogViewModel(
    private val repository: WebOrderRepository,
    private val editingOrderId: Long?
) : ViewModel() {

    private val _state = MutableStateFlow(CatalogUiState())
    val state: StateFlow<CatalogUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Clears any earlier error before the request starts; nothing prevents overlapping loads,
        // and the last one to finish wins.
        _state.value = _state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = repository.catalog(editingOrderId)) {
                is Outcome.Success -> {
                    val catalog = result.data
                    val states = catalog.products.map { product -> buildInitialState(product, catalog) }
                    _state.value = _state.value.copy(isLoading = false, catalog = catalog, productStates = states)
                }
                is Outcome.Failure -> _state.value = _state.value.copy(isLoading = false, errorMessage = result.message, unauthorized = result.unauthorized)
            }
        }
    }

    private fun buildInitialState(product: ProductItem, catalog: CatalogModel): ProductOrderState {
        // Saved lines are keyed by the product id as a string, so the Long id is converted before
        // lookup.
        val existing = catalog.existingLines[product.id.toString()]
        val hasVariants = product.colors.isNotEmpty() || product.sizes.isNotEmpty()
        if (existing == null) {
            // With no saved line, a product whose salesMode is PACKAGE starts in package mode and
            // any other starts as single.
            val mode = if (product.salesMode == ProductSalesMode.PACKAGE) OrderMode.PACKAGE else OrderMode.SINGLE
            return ProductOrderState(product = product, mode = mode)
        }

        val mode = if (existing.isPackage) OrderMode.PACKAGE else OrderMode.SINGLE
        // Saved variant rows are restored only when the product still has colors or sizes and the
        // saved line has variants; otherwise one blank row is used, so every product starts with
        // at least one variant row and one package row.
        val variants = if (hasVariants && existing.variants.isNotEmpty()) {
            existing.variants.map { VariantRowState(it.color, it.size, formatQty(it.quantity)) }
        } else {
            listOf(VariantRowState())
        }
        val packages = existing.packageSelections?.takeIf { it.isNotEmpty() }?.map {
            PackageRowState(it.color, formatQty(it.quantity))
        } ?: listOf(PackageRowState())

        return ProductOrderState(
            product = product,
            mode = mode,
            singleQuantity = if (hasVariants) "" else formatQty(existing.quantity),
            variantRows = variants,
            packageRows = packages
        )
    }

    /**
     * Zero becomes an empty field, whole numbers lose the decimal part and others keep it: 0.0
     * gives "", 3.0 gives "3", 2.5 gives "2.5".
     */
    private fun formatQty(value: Double): String = if (value == 0.0) "" else if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()

    fun setMode(productId: Long, mode: OrderMode) = updateProduct(productId) { it.copy(mode = mode) }

    fun setSingleQuantity(productId: Long, value: String) = updateProduct(productId) { it.copy(singleQuantity = value) }

    /**
     * Each null argument keeps the row's current value, so one call can change a single field; an
     * out-of-range index returns the state unchanged.
     */
    fun updateVariantRow(productId: Long, index: Int, color: String? = null, size: String? = null, quantity: String? = null) = updateProduct(productId) { state ->
        val rows = state.variantRows.toMutableList()
        val current = rows.getOrNull(index) ?: return@updateProduct state
        rows[index] = current.copy(color = color ?: current.color, size = size ?: current.size, quantity = quantity ?: current.quantity)
        state.copy(variantRows = rows)
    }

    fun addVariantRow(productId: Long) = updateProduct(productId) { it.copy(variantRows = it.variantRows + VariantRowState()) }

    /**
     * Refuses to remove the last row, keeping the at-least-one-row rule set up by
     * buildInitialState.
     */
    fun removeVariantRow(productId: Long, index: Int) = updateProduct(productId) { state ->
        if (state.variantRows.size <= 1) return@updateProduct state
        state.copy(variantRows = state.variantRows.filterIndexed { i, _ -> i != index })
    }

    fun updatePackageRow(productId: Long, index: Int, color: String? = null, quantity: String? = null) = updateProduct(productId) { state ->
        val rows = state.packageRows.toMutableList()
        val current = rows.getOrNull(index) ?: return@updateProduct state
        rows[index] = current.copy(color = color ?: current.color, quantity = quantity ?: current.quantity)
        state.copy(packageRows = rows)
    }

    fun addPackageRow(productId: Long) = updateProduct(productId) { it.copy(packageRows = it.packageRows + PackageRowState()) }

    fun removePackageRow(productId: Long, index: Int) = updateProduct(productId) { state ->
        if (state.packageRows.size <= 1) return@updateProduct state
        state.copy(packageRows = state.packageRows.filterIndexed { i, _ -> i != index })
    }

    /**
     * Every product whose id matches is transformed and the rest are kept as they are; an unknown
     * id leaves the list's contents unchanged.
     */
    private fun updateProduct(productId: Long, transform: (ProductOrderState) -> ProductOrderState) {
        val updated = _state.value.productStates.map { if (it.product.id == productId) transform(it) else it }
        _state.value = _state.value.copy(productStates = updated)
    }

    fun submit(onHistory: () -> Unit) {
        val current = _state.value
        // Lines are built for every product, including untouched ones. Package mode takes priority
        // over variants. Rows whose quantity does not parse or is not above zero are dropped, so
        // "abc" or "0" never reach the request. An unparsable single quantity is sent as 0.0
        // rather than dropped.
        val lines = current.productStates.map { productState ->
            when {
                productState.mode == OrderMode.PACKAGE -> LineInput(
                    productId = productState.product.id,
                    isPackage = true,
                    packageSelections = productState.packageRows
                        .filter { (it.quantity.toDoubleOrNull() ?: 0.0) > 0.0 }
                        .map { PackageSelection(it.color, it.quantity.toDoubleOrNull() ?: 0.0) }
                )
                productState.hasVariants -> LineInput(
                    productId = productState.product.id,
                    isPackage = false,
                    variantQuantities = productState.variantRows
                        .filter { (it.quantity.toDoubleOrNull() ?: 0.0) > 0.0 }
                        .map { VariantQuantity(it.color, it.size, it.quantity.toDoubleOrNull() ?: 0.0) }
                )
                else -> LineInput(productState.product.id, quantity = productState.singleQuantity.toDoubleOrNull() ?: 0.0, isPackage = false)
            }
        }

        // The empty-cart check relies on the state's selectedCount, not on the lines built above.
        if (current.selectedCount == 0) {
            _state.value = current.copy(errorMessage = "Sepetinizde sipariş verilecek ürün bulunmuyor.")
            return
        }

        // The request is built from the snapshot taken at the start, so edits made while
        // submitting do not change what is sent.
        _state.value = current.copy(isSubmitting = true, errorMessage = null, successMessage = null)
        viewModelScope.launch {
            val request = CreateOrderRequest(
                orderId = current.catalog?.editingOrderId,
                rowVersion = current.catalog?.rowVersion,
                lines = lines
            )
            when (val result = repository.createOrder(request)) {
                is Outcome.Success -> {
                    _state.value = _state.value.copy(isSubmitting = false, successMessage = result.data.message)
                    // The callback runs only after a successful response, once the success message
                    // is stored.
                    onHistory()
                }
                is Outcome.Failure -> _state.value = _state.value.copy(isSubmitting = false, errorMessage = result.message, unauthorized = result.unauthorized)
            }
        }
    }

    companion object {
        /**
         * Builds the view model from the application's shared repository, passing the editing
         * order id through.
         */
        fun factory(app: SiparisPortalApplication, editingOrderId: Long?): ViewModelProvider.Factory = viewModelFactory {
            initializer { CatalogViewModel(app.repository, editingOrderId) }
        }
    }
}
