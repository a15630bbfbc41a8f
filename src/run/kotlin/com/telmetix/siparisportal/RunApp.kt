// The app's start command, not a test: MainActivity under Robolectric (the app's host on these machines),
// as a user starts it, printing its first screen as the compose semantics tree. Run it with
//   mvn test -Dtest=RunApp
// Given -Dsiparisportal.apiBaseUrl and -Dsiparisportal.versionManifestUrl it talks to the stub server
// started alone (README); without them it starts that stub server in-process.
package com.telmetix.siparisportal

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telmetix.siparisportal.stub.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RunApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val stub = if (System.getProperty("siparisportal.apiBaseUrl") == null) StubServer().start() else null
        stub?.let {
            System.setProperty("siparisportal.apiBaseUrl", it.apiBaseUrl)
            System.setProperty("siparisportal.versionManifestUrl", it.versionManifestUrl)
        }
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                // The spinner shows until the start route is known; then login (no stored token) or the catalog.
                compose.waitUntil(10_000) {
                    compose.onAllNodes(hasText("Giriş yap") or hasText("Katalog")).fetchSemanticsNodes().isNotEmpty()
                }
                // The update check runs beside the start; a newer version's dialog shows within moments.
                runCatching { compose.waitUntil(3_000) { compose.onAllNodes(hasText("Güncelleme mevcut")).fetchSemanticsNodes().isNotEmpty() } }
                println(compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
            }
        } finally {
            stub?.stop()
        }
    }
}
