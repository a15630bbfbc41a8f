package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id; the quantity text is passed on as entered.
 */
private fun singleQuantityChangeHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): (String) -> Unit = {
    viewModel.setSingleQuantity(productState.product.id, it)
}
