/*
 * Builds the ApiService on an OkHttp client whose interceptor adds the stored token to each
 * request and saves any renewed token the server sends back. Each request therefore uses the token
 * from the previous response. The store is read and written with runBlocking on the OkHttp calling
 * thread.
 */
package com.telmetix.siparisportal.data.api

import com.telmetix.siparisportal.data.TokenStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Used only when the system property siparisportal.apiBaseUrl is not set.
 */
const val API_BASE_URL = "https://orders.portal.example/api/"

/** Retrofit kurulumu — kayan token interceptor'u. */
object RetrofitProvider {

    fun create(tokenStore: TokenStore): ApiService {
        // Her istekte mevcut jetonu üstbilgiye koyar ve sunucunun döndürdüğü yeni jetonu saklar
        val authInterceptor = Interceptor { chain ->
            val token = runBlocking { tokenStore.currentToken() }
            val request = chain.request().newBuilder()
            // A null or blank token, for example before login, sends the request without an
            // Authorization header.
            if (!token.isNullOrBlank()) {
                request.addHeader("Authorization", "Bearer $token")
            }
            val response = chain.proceed(request.build())

            // The renewed token is saved before the response is returned, so the next request
            // already carries it.
            response.header("X-Web-Order-Token")?.let { renewed ->
                runBlocking { tokenStore.updateToken(renewed) }
            }
            response
        }

        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        // Connect and read each time out after 20 seconds.
        val client = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(logging)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("siparisportal.apiBaseUrl") ?: API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(ApiService::class.java)
    }
}
