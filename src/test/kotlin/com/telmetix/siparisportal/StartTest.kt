/*
 * Two start-up checks: started with customer = null, the app reaches the login screen with its
 * customer-code field; started with the default arguments, it reaches the product catalog with the
 * Katalog tab selected.
 */
package com.telmetix.siparisportal

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule val run = AppRule()

    @Test
    fun withoutATokenTheLoginScreenShows() {
        run.start(customer = null)
        // The test waits for the title before asserting, because the screen appears only after
        // start-up finishes; an immediate onNodeWithText lookup could miss it.
        run.waitForText("Giriş yap")
        run.compose.onNodeWithText("Müşteri kodu").assertExists()
    }

    @Test
    fun withATokenTheCatalogTabOpens() {
        run.start()
        run.waitForText("Ürün kataloğu")
        run.compose.onNodeWithText("Katalog").assertIsSelected()
    }
}
