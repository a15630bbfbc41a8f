package com.telmetix.siparisportal

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** History with its detail sheet, deleting an open order, and the account statement, from MainActivity. */
@RunWith(AndroidJUnit4::class)
class HistoryAndAccountTest {
    @get:Rule val run = AppRule()
    private val compose get() = run.compose

    private fun openTab(customer: String, password: String, tab: String) {
        run.start(customer, password)
        run.waitForText("Ürün kataloğu")
        compose.onNodeWithText(tab).performClick()
    }

    /** Waits for the history row [number], taps it and waits until its sheet shows [shownWhenLoaded]. */
    private fun openDetail(number: String, shownWhenLoaded: String) {
        run.waitForText(number)
        compose.onNodeWithText(number).performClick()
        run.waitForText(shownWhenLoaded)
    }

    @Test
    fun historyListsOrdersAndInvoicesAndTheSheetShowsADocument() {
        openTab("C001", "1234", "Geçmiş")
        run.waitForText("SP-2026-0002")
        run.shows("2026-12-10 · Açık", "3.924,00 TL", "FT-2026-0041", "2026-11-20 · Kesildi", "10.227,90 TL", "SP-2026-0001")
        openDetail("FT-2026-0041", "Genel toplam")
        run.shows("Fatura", "40.0 adet × 85,00 TL", "18.0 adet × 310,50 TL · Seri: Beyaz × 3", "Sipariş notu", "Kargo ile gönderildi.")
        assertEquals(2, compose.onAllNodesWithText("10.227,90 TL").fetchSemanticsNodes().size)
        compose.onNodeWithText("Düzenle").assertDoesNotExist()
        compose.onNodeWithText("Sil").assertDoesNotExist()
    }

    @Test
    fun aClosedOrderOffersNeitherEditNorDelete() {
        openTab("C001", "1234", "Geçmiş")
        openDetail("SP-2026-0001", "Genel toplam")
        run.shows("Sipariş", "Sevk edildi", "24.0 çift × 32,50 TL · Siyah × 24")
        compose.onNodeWithText("Düzenle").assertDoesNotExist()
    }

    @Test
    fun deletingAnOpenOrderRemovesItAndReloadsTheList() {
        openTab("C001", "1234", "Geçmiş")
        openDetail("SP-2026-0002", "Düzenle")
        run.shows("Cuma günü teslim.", "6.0 adet × 120,00 TL · Beyaz / M × 4, Siyah / L × 2")
        compose.onNodeWithText("Sil").performClick()
        // The list shows a spinner while it reloads.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("SP-2026-0002").fetchSemanticsNodes().isEmpty() }
        run.waitForText("SP-2026-0001")
        compose.onNodeWithText("SP-2026-0002").assertDoesNotExist()
        assertNull(run.stub.orderLines("SP-2026-0002"))
    }

    @Test
    fun accountShowsTheStatementMetricsAndMovements() {
        openTab("C001", "1234", "Hesap")
        run.waitForText("Güncel bakiye")
        run.shows("Cari hesap", "Yılmaz Tekstil Ltd.", "C001 · Ayşe Yılmaz")
        run.shows("44.500,00 TL", "Vade ortalaması", "70 gün", "Toplam tahakkuk", "68.950,00 TL", "Toplam tahsilat", "24.450,00 TL")
        run.shows("Açılış bakiyesi", "Satış faturası", "Tahsilat", "Fatura iptali", "Tahsilat geri alma", "İade alacağı")
        run.shows("2026-09-15 · FT-2026-0031 · Vade: 2026-10-15", "2026-10-01 · TH-2026-0112", "8.450,00 TL")
    }

    @Test
    fun aCustomerWithoutRecordsIsToldSo() {
        openTab("C002", "5678", "Geçmiş")
        run.waitForText("Henüz kayıt bulunmuyor.")
        compose.onNodeWithText("Hesap").performClick()
        run.waitForText("Hareket yok.")
        run.shows("Demir Giyim", "0,00 TL")
    }
}
