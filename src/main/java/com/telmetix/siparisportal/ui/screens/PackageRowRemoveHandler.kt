package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id; rowIndex picks the package row to remove.
 */
private fun packageRowRemoveHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): (Int) -> Unit = { rowIndex ->
    viewModel.removePackageRow(productState.product.id, rowIndex)
}
