package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id so the caller only supplies the mode.
 */
private fun orderModeChangeHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): (OrderMode) -> Unit = {
    viewModel.setMode(productState.product.id, it)
}
