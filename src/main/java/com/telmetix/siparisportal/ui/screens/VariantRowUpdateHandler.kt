package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id; the three nullable values pass through in order.
 */
private fun variantRowUpdateHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): (Int, String?, String?, String?) -> Unit = { rowIndex, firstValue, secondValue, thirdValue ->
    viewModel.updateVariantRow(productState.product.id, rowIndex, firstValue, secondValue, thirdValue)
}
