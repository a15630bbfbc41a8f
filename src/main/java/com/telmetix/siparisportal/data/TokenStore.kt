/*
 * Persists a session token plus the customer's code, name and company name as string preferences
 * in the context's DataStore. tokenFlow emits the token on each change, while the suspend getters
 * read one snapshot. save writes all four values in a single edit, updateToken replaces only the
 * token, and clear removes every key.
 */
package com.telmetix.siparisportal.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class TokenStore(private val context: Context) {
    private val tokenKey = stringPreferencesKey("token")
    private val customerNameKey = stringPreferencesKey("customer_name")
    private val customerCodeKey = stringPreferencesKey("customer_code")
    private val companyNameKey = stringPreferencesKey("company_name")

    /**
     * Emits null whenever no token is stored, including after clear.
     */
    val tokenFlow: Flow<String?> = context.dataStore.data.map { prefs -> prefs[tokenKey] }

    /**
     * first() reads the current value once, so callers see no later changes.
     */
    suspend fun currentToken(): String? = context.dataStore.data.first()[tokenKey]

    suspend fun save(token: String, customerCode: String, customerName: String, companyName: String) {
        context.dataStore.edit { prefs ->
            prefs[tokenKey] = token
            prefs[customerCodeKey] = customerCode
            prefs[customerNameKey] = customerName
            prefs[companyNameKey] = companyName
        }
    }

    /**
     * Customer fields keep whatever the last save wrote.
     */
    suspend fun updateToken(token: String) {
        context.dataStore.edit { prefs ->
            prefs[tokenKey] = token
        }
    }

    suspend fun customerName(): String? = context.dataStore.data.first()[customerNameKey]

    suspend fun customerCode(): String? = context.dataStore.data.first()[customerCodeKey]

    suspend fun companyName(): String? = context.dataStore.data.first()[companyNameKey]

    suspend fun clear() {
        context.dataStore.edit { prefs -> prefs.clear() }
    }
}
