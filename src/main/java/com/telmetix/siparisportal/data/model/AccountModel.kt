package com.telmetix.siparisportal.data.model

/** Cari hesap ekstresi — GET /api/cari. */
data class AccountModel(val statement: AccountStatement?)
