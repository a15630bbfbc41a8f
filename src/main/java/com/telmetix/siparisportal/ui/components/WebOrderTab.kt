package com.telmetix.siparisportal.ui.components

/** Web sipariş sekmeleri: rota ve görünen etiket. */
enum class WebOrderTab(val route: String, val label: String) {
    /**
     * Each entry pairs a route key with its visible label; the three route strings are distinct.
     */
    Catalog("catalog", "Ürünler"),
    History("history", "Geçmiş"),
    Account("account", "Cari hesap"),
}
