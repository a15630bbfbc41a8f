package com.telmetix.siparisportal.ui.screens

/**
 * Binds the product id; rowIndex picks the variant row to remove.
 */
private fun variantRowRemoveHandler(
    viewModel: CatalogViewModel,
    productState: ProductOrderState,
): (Int) -> Unit = { rowIndex ->
    viewModel.removeVariantRow(productState.product.id, rowIndex)
}
