package com.telmetix.siparisportal.data.model

/** AccountMovement.type değerleri. */
object AccountMovementType {
    /**
     * These codes must match the integers in AccountMovement.type.
     */
    const val SALES_INVOICE_DEBT = 1       // Satış faturası
    const val COLLECTION = 2               // Tahsilat
    const val INVOICE_REVERSAL = 3         // Fatura iptali
    const val COLLECTION_REVERSAL = 4      // Tahsilat geri alma
    const val CREDIT = 5                   // İade alacağı
    const val OPENING_BALANCE = 6          // Açılış bakiyesi

    /** Hareketin kullanıcıya gösterilen Türkçe etiketi. */
    fun label(value: Int): String = when (value) {
        SALES_INVOICE_DEBT -> "Satış faturası"
        COLLECTION -> "Tahsilat"
        INVOICE_REVERSAL -> "Fatura iptali"
        COLLECTION_REVERSAL -> "Tahsilat geri alma"
        CREDIT -> "İade alacağı"
        OPENING_BALANCE -> "Açılış bakiyesi"
        else -> "—"
    }
}
