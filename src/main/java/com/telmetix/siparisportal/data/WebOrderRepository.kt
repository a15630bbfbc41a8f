/*
 * Wraps every ApiService call in one suspend helper that turns a Retrofit Response or a thrown
 * exception into an Outcome, so callers receive either Success with the body or Failure with a
 * user-facing message. login also writes the returned token and customer fields to TokenStore, but
 * only on success. logout just clears that store and makes no network request. The remaining
 * methods pass their arguments straight to the matching API call.
 */
package com.telmetix.siparisportal.data

import com.google.gson.Gson
import com.telmetix.siparisportal.data.api.ApiService
import com.telmetix.siparisportal.data.model.AccountModel
import com.telmetix.siparisportal.data.model.ApiResult
import com.telmetix.siparisportal.data.model.CatalogModel
import com.telmetix.siparisportal.data.model.CreateOrderRequest
import com.telmetix.siparisportal.data.model.DocumentDetail
import com.telmetix.siparisportal.data.model.HistoryItem
import com.telmetix.siparisportal.data.model.LoginRequest
import com.telmetix.siparisportal.data.model.TokenResponse
import java.io.IOException
import retrofit2.Response

/**
 * Veri katmanı: API çağrılarını yapar ve hataları tek yerde [Outcome] değerlerine çevirir.
 */
class WebOrderRepository(
    private val api: ApiService,
    private val tokenStore: TokenStore
) {
    suspend fun login(userName: String, password: String): Outcome<TokenResponse> =
        call { api.login(LoginRequest(userName, password)) }.also { result ->
            if (result is Outcome.Success) {
                val t = result.data
                // Saving runs in also, after call has finished, so a failed login leaves stored
                // values untouched, and the Outcome is returned unchanged.
                tokenStore.save(t.token, t.customerCode, t.customerName, t.companyName)
            }
        }

    suspend fun catalog(editingOrderId: Long? = null): Outcome<CatalogModel> =
        call { api.catalog(editingOrderId) }

    suspend fun createOrder(request: CreateOrderRequest): Outcome<ApiResult> =
        call { api.createOrder(request) }

    suspend fun deleteOrder(id: Long): Outcome<ApiResult> =
        call { api.deleteOrder(id) }

    suspend fun history(): Outcome<List<HistoryItem>> =
        call { api.history() }

    suspend fun historyDetail(kind: String, id: Long): Outcome<DocumentDetail> =
        call { api.historyDetail(kind, id) }

    suspend fun account(): Outcome<AccountModel> =
        call { api.account() }

    suspend fun logout() {
        tokenStore.clear()
    }

    private suspend fun <T> call(block: suspend () -> Response<T>): Outcome<T> {
        return try {
            val response = block()
            when {
                // isSuccessful covers 2xx codes; a 2xx with no body, such as 204, still becomes a
                // Failure.
                response.isSuccessful -> {
                    val body = response.body()
                    if (body != null) Outcome.Success(body) else Outcome.Failure("Sunucudan boş yanıt alındı.")
                }
                // The unauthorized flag lets callers tell an expired session apart from other
                // errors.
                response.code() == 401 ->
                    Outcome.Failure("Oturumunuz sona erdi. Lütfen tekrar giriş yapın.", unauthorized = true)
                else -> {
                    // Hata gövdesindeki message alanını okumayı dener; yoksa genel HTTP hatası.
                    val message = response.errorBody()?.string()?.let { body ->
                        runCatching { Gson().fromJson(body, ApiResult::class.java)?.message }.getOrNull()
                    } ?: "İşlem tamamlanamadı (${response.code()})."
                    // Example: a 500 with body {"message":"X"} gives Failure("X"); a non-JSON body
                    // or a missing message falls back to the generic text with (500).
                    Outcome.Failure(message)
                }
            }
        } catch (e: IOException) {
            // IOException must be caught before Exception, since it is a subclass and would
            // otherwise get the generic branch.
            Outcome.Failure("İnternet bağlantısı kurulamadı. Lütfen tekrar deneyin.")
        } catch (e: Exception) {
            Outcome.Failure(e.message ?: "Beklenmeyen bir hata oluştu.")
        }
    }
}
