package com.telmetix.siparisportal

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SignInAndNavigationTest {
    @get:Rule val run = AppRule(effectsOnTestThread = true)

    private fun signIn(code: String, password: String) {
        run.compose.onNodeWithText("Müşteri kodu").performTextInput(code)
        run.compose.onNodeWithText("Şifre").performTextInput(password)
        run.compose.onNodeWithText("Giriş yap").performClick()
    }

    @Test
    fun loginStoresTheSessionAndOpensTheCatalogWithoutLoginBehindIt() {
        run.start(customer = null)
        run.waitForText("Giriş yap")
        signIn("C001", "1234")
        run.waitForText("Ürün kataloğu")
        runBlocking {
            assertEquals("C001", run.app.tokenStore.customerCode())
            assertEquals("Ayşe Yılmaz", run.app.tokenStore.customerName())
            assertEquals("Yılmaz Tekstil Ltd.", run.app.tokenStore.companyName())
        }
        assertTrue(run.pressBack())
    }

    @Test
    fun loginRefusesABlankFieldAndShowsTheServersMessage() {
        run.start(customer = null)
        run.waitForText("Giriş yap")
        signIn("C001", "")
        run.compose.onNodeWithText("Müşteri kodu ve şifre gerekli.").assertExists()
        run.compose.onNodeWithText("Şifre").performTextInput("yanlış")
        run.compose.onNodeWithText("Giriş yap").performClick()
        run.waitForText("Müşteri kodu veya şifre hatalı.")
        run.compose.onNodeWithText("C001").assertExists()
        runBlocking { assertNull(run.app.tokenStore.currentToken()) }
    }

    @Test
    fun tabsSwitchFromEveryTabWithoutStackingAndTheTopBarNamesTheCustomer() {
        run.start()
        run.waitForText("Ürün kataloğu")
        run.compose.onNodeWithText("Yılmaz Tekstil Ltd. - Müşteri: C001 - Ayşe Yılmaz  ·  v1.3.1").assertExists()
        run.compose.onNodeWithText("Hesap").performClick()
        run.waitForText("Güncel bakiye")
        run.compose.onNodeWithText("Geçmiş").performClick()
        run.waitForText("SP-2026-0002")
        run.compose.onNodeWithText("Geçmiş").assertIsSelected().performClick()
        run.compose.onNodeWithText("Hesap").performClick()
        run.waitForText("Güncel bakiye")
        run.compose.onNodeWithText("Katalog").performClick()
        run.waitForText("Ürün kataloğu")
        run.compose.onNodeWithText("Geçmiş").performClick()
        run.waitForText("SP-2026-0002")
        // One history above the catalog: Back returns to the catalog, then closes the app.
        assertFalse(run.pressBack())
        run.waitForText("Ürün kataloğu")
        assertTrue(run.pressBack())
    }

    @Test
    fun helpOpensTheSupportPageInTheBrowser() {
        run.start()
        run.waitForText("Ürün kataloğu")
        run.compose.onNodeWithContentDescription("Destek").performClick()
        val intent = shadowOf(run.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://support.example/destek"), intent.data)
    }

    @Test
    fun logoutClearsTheSessionAndLeavesNothingToGoBackTo() {
        run.start()
        run.waitForText("Ürün kataloğu")
        run.compose.onNode(hasClickAction() and hasAnySibling(hasContentDescription("Destek"))).performClick()
        run.waitForText("Giriş yap")
        runBlocking { assertNull(run.app.tokenStore.currentToken()) }
        assertTrue(run.pressBack())
    }

    @Test
    fun theSessionSlidesAndA401SignsOut() {
        run.start()
        val first = runBlocking { run.app.tokenStore.currentToken() }
        run.waitForText("Ürün kataloğu")
        val renewed = runBlocking { run.app.tokenStore.currentToken() }
        assertNotEquals(first, renewed)
        run.compose.onNodeWithText("Hesap").performClick()
        run.waitForText("Güncel bakiye")
        run.stub.expireSessions()
        run.compose.onNodeWithText("Geçmiş").performClick()
        run.waitForText("Giriş yap")
        runBlocking { assertNull(run.app.tokenStore.currentToken()) }
        assertTrue(run.pressBack())
    }
}
