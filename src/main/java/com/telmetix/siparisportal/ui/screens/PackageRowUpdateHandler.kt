package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id; both nullable values pass through in order.
 */
private fun packageRowUpdateHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): (Int, String?, String?) -> Unit = { rowIndex, firstValue, secondValue ->
    viewModel.updatePackageRow(productState.product.id, rowIndex, firstValue, secondValue)
}
