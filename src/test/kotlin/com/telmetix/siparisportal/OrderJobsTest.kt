package com.telmetix.siparisportal

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.telmetix.siparisportal.data.model.CatalogModel
import com.telmetix.siparisportal.data.model.CreateOrderRequest
import com.telmetix.siparisportal.data.model.LineInput
import com.telmetix.siparisportal.data.model.LoginRequest
import com.telmetix.siparisportal.data.model.TokenResponse
import java.time.LocalDate
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Catalog, order entry, submitting and editing, from MainActivity against the stub server. */
@RunWith(AndroidJUnit4::class)
class OrderJobsTest {
    @get:Rule val run = AppRule()
    private val compose get() = run.compose

    private fun expand(code: String) = compose.onNode(hasText(code) and hasClickAction()).performClick()

    /** Opens the [index]th dropdown labelled [label] and picks [option] from its menu. */
    private fun choose(label: String, option: String, index: Int = 0) {
        compose.onAllNodes(hasText(label) and hasClickAction())[index].performClick()
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    private fun type(label: String, text: String, index: Int = 0) =
        compose.onAllNodes(hasText(label) and hasSetTextAction())[index].performTextReplacement(text)

    /** The remove-row buttons of the cards, which carry only the ic_remove image. */
    private val removeButtons = SemanticsMatcher("remove-row button") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button && it.config.getOrNull(SemanticsProperties.Text) == null
    } and hasAnyAncestor(hasScrollToIndexAction())

    private fun openCatalog(customer: String = "C001", password: String = "1234") {
        run.start(customer, password)
        run.waitForText("Ürün kataloğu")
    }

    private fun openEditOfTheOpenOrder() {
        openCatalog()
        compose.onNodeWithText("Geçmiş").performClick()
        run.waitForText("SP-2026-0002")
        compose.onNodeWithText("SP-2026-0002").performClick()
        run.waitForText("Düzenle")
        compose.onNodeWithText("Düzenle").performClick()
        run.waitForText("Siparişi düzenle")
    }

    @Test
    fun catalogShowsHeaderCreditSummaryAndCardsThatExpand() {
        openCatalog()
        run.shows("C001 · Ayşe Yılmaz", "Toplam limit", "250.000,00 TL", "Kullanılabilir", "201.576,00 TL", "44.500,00 TL")
        compose.onNodeWithContentDescription("Basic Tişört").assertExists()
        compose.onNodeWithText("Son 3 satın alma: 10 adet, 5 adet, 12 adet").assertDoesNotExist()
        expand("HV-101")
        run.shows("Son 3 satın alma: 10 adet, 5 adet, 12 adet", "50x90 cm, %100 pamuk.", "Sipariş miktarı (adet)")
    }

    @Test
    fun aCatalogWithoutCreditSummaryShowsNone() {
        openCatalog("C002", "5678")
        run.shows("C002 · Mehmet Demir")
        compose.onNodeWithText("Toplam limit").assertDoesNotExist()
    }

    @Test
    fun orderEntryFollowsQuantitiesVariantRowsAndSeriRows() {
        openCatalog()
        expand("HV-101")
        type("Sipariş miktarı (adet)", "3")
        run.shows("Toplam: 3 adet", "255,00 TL", "1 ürün · 255,00 TL")

        expand("TS-102")
        choose("Renk", "Siyah")
        choose("Ebat", "L")
        type("adet", "2")
        compose.onNodeWithText("Seçenek satırı ekle").performClick()
        choose("Renk", "Beyaz", index = 1)
        type("adet", "4", index = 1)
        run.shows("Toplam: 6 adet")
        compose.onAllNodes(removeButtons)[0].performClick()
        run.shows("Toplam: 4 adet", "Beyaz")
        compose.onNodeWithText("Siyah").assertDoesNotExist()

        expand("GM-104")
        compose.onNodeWithText("Seri ile").performClick()
        run.shows("Seri 6'lı · 1 seri = 6 adet")
        choose("Seri rengi", "Pembe")
        type("Seri", "2")
        run.shows("Toplam: 12 adet", "3.726,00 TL")
        compose.onNodeWithText("Seri satırı ekle").performClick()
        type("Seri", "1", index = 1)
        run.shows("Toplam: 18 adet")
        compose.onAllNodes(removeButtons)[2].performClick()
        run.shows("Toplam: 12 adet", "3 ürün · 4.461,00 TL", "Toplam miktar: 19")
    }

    @Test
    fun anEmptyCartIsNotSent() {
        openCatalog()
        compose.onNodeWithText("Siparişi oluştur").performClick()
        run.waitForText("Sepetinizde sipariş verilecek ürün bulunmuyor.")
        assertNull(run.stub.orderLines("SP-${LocalDate.now().year}-0003"))
    }

    @Test
    fun aSubmittedOrderReachesTheServerAndTheHistoryTabOpens() {
        openCatalog()
        expand("HV-101")
        type("Sipariş miktarı (adet)", "3")
        compose.onNodeWithText("Siparişi oluştur").performClick()
        val number = "SP-${LocalDate.now().year}-0003"
        run.waitForText(number)
        compose.onNodeWithText("Geçmiş").assertIsSelected()
        assertEquals(listOf(LineInput(101, quantity = 3.0)), run.stub.orderLines(number))
    }

    @Test
    fun editingAnOpenOrderFillsItsLinesAndSavesThem() {
        openEditOfTheOpenOrder()
        run.shows("Değişiklikleri kaydet", "3 ürün · 3.490,00 TL", "Toplam miktar: 24")
        expand("HV-101")
        compose.onNode(hasText("10") and hasSetTextAction()).performTextReplacement("12")
        compose.onNodeWithText("Değişiklikleri kaydet").performClick()
        run.waitForText("SP-2026-0002")
        compose.onNodeWithText("Geçmiş").assertIsSelected()
        assertEquals(LineInput(101, quantity = 12.0), run.stub.orderLines("SP-2026-0002")!!.first())
    }

    @Test
    fun savingAnOrderChangedElsewhereShowsTheServersMessage() {
        openEditOfTheOpenOrder()
        changeTheOpenOrderFromAnotherDevice()
        compose.onNodeWithText("Değişiklikleri kaydet").performClick()
        run.waitForText("Sipariş SP-2026-0002 başka bir yerde değiştirildi. Lütfen yeniden açın.")
    }

    /** Another sign-in of the same customer saves the open order, as a second device would. */
    private fun changeTheOpenOrderFromAnotherDevice() {
        val gson = Gson()
        val client = OkHttpClient()
        fun call(request: Request.Builder, token: String?) = client.newCall(
            request.apply { if (token != null) header("Authorization", "Bearer $token") }.build()
        ).execute().use { it.body!!.string() }
        val json = "application/json".toMediaType()
        val base = run.stub.apiBaseUrl
        val token = gson.fromJson(
            call(Request.Builder().url(base + "giris").post(gson.toJson(LoginRequest("C001", "1234")).toRequestBody(json)), null),
            TokenResponse::class.java
        ).token
        val catalog = gson.fromJson(call(Request.Builder().url(base + "katalog?duzenle=2"), token), CatalogModel::class.java)
        val order = CreateOrderRequest(2, catalog.rowVersion, listOf(LineInput(101, quantity = 1.0)))
        call(Request.Builder().url(base + "siparis").post(gson.toJson(order).toRequestBody(json)), token)
    }
}
