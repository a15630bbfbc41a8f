package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id, so the add action takes no arguments.
 */
private fun variantRowAddHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): () -> Unit = {
    viewModel.addVariantRow(productState.product.id)
}
