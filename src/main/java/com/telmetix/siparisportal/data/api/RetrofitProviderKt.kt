package com.telmetix.siparisportal.data.api

/**
 * Retrofit rejects a base URL without a trailing slash; relative paths such as "giris" resolve
 * under /api/.
 */
const val API_BASE_URL = "https://orders.portal.example/api/"
