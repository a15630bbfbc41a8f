package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id, so adding a package row needs no arguments.
 */
private fun packageRowAddHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): () -> Unit = {
    viewModel.addPackageRow(productState.product.id)
}
