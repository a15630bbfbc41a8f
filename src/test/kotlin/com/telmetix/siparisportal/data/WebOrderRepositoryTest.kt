/*
 * A JDK HttpServer on a free loopback port answers every request under /api/ with whatever status
 * and body the two fields hold at that moment. The app's own Retrofit set-up is pointed at it
 * through a system property, and each case calls deleteOrder(7) to see which Outcome an answer
 * becomes. The property initialisers run in order, so the server is listening before the
 * repository reads its address. stop closes the server and clears the property so later tests
 * don't inherit it.
 */
package com.telmetix.siparisportal.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import com.telmetix.siparisportal.data.api.RetrofitProvider
import com.telmetix.siparisportal.data.model.ApiResult
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** How the repository maps the server's answers, over the app's own Retrofit set-up. */
@RunWith(AndroidJUnit4::class)
class WebOrderRepositoryTest {
    private var status = 200
    private var body = ""
    /**
     * Port 0 lets the system choose a free port; a backlog of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/api/") { exchange ->
            val bytes = body.toByteArray()
            // A length of -1 tells the JDK server that no body follows, which the empty answers,
            // such as the 204, need.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val repository = run {
        // The property is set inside this block, before RetrofitProvider.create runs, so the
        // client is built against this server's port.
        System.setProperty("siparisportal.apiBaseUrl", "http://127.0.0.1:${server.address.port}/api/")
        val store = TokenStore(ApplicationProvider.getApplicationContext())
        WebOrderRepository(RetrofitProvider.create(store), store)
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("siparisportal.apiBaseUrl")
    }

    /**
     * The handler reads status and body on each request, so setting them just before the call
     * decides that call's answer.
     */
    private fun answer(code: Int, text: String): Outcome<ApiResult> {
        status = code
        body = text
        return runBlocking { repository.deleteOrder(7) }
    }

    @Test
    fun answersBecomeOutcomes() {
        assertEquals(Outcome.Success(ApiResult(true, "Silindi.")), answer(200, """{"success":true,"message":"Silindi."}"""))
        // A 204 with no body is a failure, not a success with a null result.
        assertEquals(Outcome.Failure("Sunucudan boş yanıt alındı."), answer(204, ""))
        // Only the 401 case marks the failure as unauthorized.
        assertEquals(Outcome.Failure("Oturumunuz sona erdi. Lütfen tekrar giriş yapın.", unauthorized = true), answer(401, ""))
        // When an error body carries a message, that message is passed on as it stands.
        assertEquals(Outcome.Failure("Sipariş kapalı."), answer(409, """{"success":false,"message":"Sipariş kapalı."}"""))
        // When the error has no usable message, as for 400 without one or 500 with HTML, a generic
        // text with the status code in parentheses is used.
        assertEquals(Outcome.Failure("İşlem tamamlanamadı (400)."), answer(400, """{"success":false}"""))
        assertEquals(Outcome.Failure("İşlem tamamlanamadı (500)."), answer(500, "<html>hata</html>"))
    }

    @Test
    fun noConnectionIsReported() {
        // The server is stopped before the call, so the connection itself fails. history serves
        // here as any call that needs the network.
        server.stop(0)
        assertEquals(Outcome.Failure("İnternet bağlantısı kurulamadı. Lütfen tekrar deneyin."), runBlocking { repository.history() })
    }
}
