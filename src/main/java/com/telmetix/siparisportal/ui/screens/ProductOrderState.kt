package com.telmetix.siparisportal.ui.screens

import com.telmetix.siparisportal.data.model.ProductItem
import com.telmetix.siparisportal.data.model.ProductSalesMode

/** Editable state for one product line in the order. */
data class ProductOrderState(
    val product: ProductItem,
    val mode: OrderMode,
    val singleQuantity: String = "",
    val variantRows: List<VariantRowState> = listOf(VariantRowState()),
    val packageRows: List<PackageRowState> = listOf(PackageRowState())
) {
    /** True when the product has color/size variants for explicit-entry mode. */
    val hasVariants: Boolean get() = product.colors.isNotEmpty() || product.sizes.isNotEmpty()

    /** True when the package option is usable for this product. */
    val packageEnabled: Boolean get() = product.salesMode != ProductSalesMode.SINGLE && product.packageComponents.isNotEmpty()

    /** True when explicit quantity entry is usable for this product. */
    val singleEnabled: Boolean get() = product.salesMode != ProductSalesMode.PACKAGE

    /** Total pieces in one set across all color components. */
    val packageUnits: Double get() = product.packageComponents.sumOf { it.quantity }

    /**
     * Package mode wins over variants, and empty or unparseable quantities count as 0. Example:
     * components of 2 and 3 give packageUnits 5, so rows "2" and "1" give (2+1)×5 = 15 pieces.
     */
    val lineQuantity: Double
        get() = when {
            mode == OrderMode.PACKAGE -> packageRows.sumOf { (it.quantity.toDoubleOrNull() ?: 0.0) * packageUnits }
            hasVariants -> variantRows.sumOf { it.quantity.toDoubleOrNull() ?: 0.0 }
            else -> singleQuantity.toDoubleOrNull() ?: 0.0
        }

    /**
     * Priced per piece, so a package line costs its total pieces times unitPrice.
     */
    val lineTotal: Double get() = lineQuantity * product.unitPrice
}
