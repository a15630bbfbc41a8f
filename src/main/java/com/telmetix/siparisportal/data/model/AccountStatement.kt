package com.telmetix.siparisportal.data.model

/**
 * All totals here are in TL; movements keep their source-currency amounts separately.
 */
data class AccountStatement(
    val customerId: Long,
    val customerCode: String,
    val customerName: String,
    val companyName: String,
    val balanceTry: Double,          // net bakiye (TL)
    val overdueTry: Double,          // vadesi geçmiş tutar (TL)
    val notDueTry: Double,           // vadesi gelmemiş tutar (TL)
    val totalDebit: Double,          // toplam tahakkuk (TL)
    val totalCredit: Double,         // toplam tahsilat (TL)
    val averageMaturityDays: Int,    // vade ortalaması (gün)
    val movements: List<AccountMovement>
)
