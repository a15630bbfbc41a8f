package com.telmetix.siparisportal.data.model

/** Cari ekstre kalemi. */
data class AccountMovement(
    val id: Long,
    val documentDate: String,
    val dueDate: String?,
    val type: Int,               // AccountMovementType kodu
    val documentNumber: String,
    val sourceAmount: Double,    // belge para biriminde
    val currencyCode: String,
    val exchangeRate: Double,
    val amountTry: Double,       // tutarın TL karşılığı
    val allocatedTry: Double,
    val openAmountTry: Double,   // açık tutar (TL)
    val isAutomatic: Boolean
)
