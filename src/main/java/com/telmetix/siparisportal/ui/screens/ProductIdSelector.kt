package com.telmetix.siparisportal.ui.screens

// List key for a product entry: the product's id.
private val productIdSelector: (ProductOrderState) -> Any = { it.product.id }
