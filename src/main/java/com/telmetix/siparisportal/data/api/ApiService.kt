/*
 * Declares the suspend HTTP calls that Retrofit turns into requests against the base URL: login,
 * catalog, creating and deleting orders, history list and detail, and the account statement. Each
 * call returns a Response wrapper, so callers check the status and the body themselves.
 */
package com.telmetix.siparisportal.data.api

import com.telmetix.siparisportal.data.model.AccountModel
import com.telmetix.siparisportal.data.model.ApiResult
import com.telmetix.siparisportal.data.model.CatalogModel
import com.telmetix.siparisportal.data.model.CreateOrderRequest
import com.telmetix.siparisportal.data.model.DocumentDetail
import com.telmetix.siparisportal.data.model.HistoryItem
import com.telmetix.siparisportal.data.model.LoginRequest
import com.telmetix.siparisportal.data.model.TokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Uzak API uç noktaları. */
interface ApiService {

    @POST("giris")
    suspend fun login(@Body request: LoginRequest): Response<TokenResponse>

    /**
     * Retrofit leaves out a null query value, so catalog() requests katalog and catalog(7)
     * requests katalog?duzenle=7.
     */
    @GET("katalog")
    suspend fun catalog(@Query("duzenle") duzenle: Long? = null): Response<CatalogModel>

    @POST("siparis")
    suspend fun createOrder(@Body request: CreateOrderRequest): Response<ApiResult>

    @GET("gecmis")
    suspend fun history(): Response<List<HistoryItem>>

    /**
     * Both path values are filled in, so kind "x" with id 12 requests gecmis/x/12.
     */
    @GET("gecmis/{kind}/{id}")
    suspend fun historyDetail(
        @Path("kind") kind: String,
        @Path("id") id: Long
    ): Response<DocumentDetail>

    @GET("cari")
    suspend fun account(): Response<AccountModel>

    @DELETE("siparis/{id}")
    suspend fun deleteOrder(@Path("id") id: Long): Response<ApiResult>
}
