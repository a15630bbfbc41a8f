package com.telmetix.siparisportal

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telmetix.siparisportal.stub.StubServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertTrue
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** Runs the stub server of stubs/ with the app's two URL settings pointing at it; [start] starts the app. */
class AppRule(effectsOnTestThread: Boolean = false) : TestRule {
    val stub = StubServer()
    // Compose's test rule runs effects on an unconfined test dispatcher, which resumes them on
    // whichever thread completed their call. The app's navigation after a suspending call (logout,
    // a 401, the update download) must resume on the main thread: [effectsOnTestThread] gives those
    // tests a standard test dispatcher, which resumes on the test thread, as on the app's main thread.
    @OptIn(ExperimentalTestApi::class)
    val compose = if (effectsOnTestThread) createEmptyComposeRule(StandardTestDispatcher()) else createEmptyComposeRule()
    val app: SiparisPortalApplication get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null

    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() {
            stub.start()
            System.setProperty("siparisportal.apiBaseUrl", stub.apiBaseUrl)
            System.setProperty("siparisportal.versionManifestUrl", stub.versionManifestUrl)
            try {
                base.evaluate()
            } finally {
                scenario?.close()
                stub.stop()
                System.clearProperty("siparisportal.apiBaseUrl")
                System.clearProperty("siparisportal.versionManifestUrl")
            }
        }
    }, description)

    /** Signs in as [customer] through the app's repository; null leaves no stored token. */
    fun signIn(customer: String? = "C001", password: String = "1234") = runBlocking {
        app.tokenStore.clear()
        if (customer != null) app.repository.login(customer, password)
    }

    /** Signs in as [customer] (see [signIn]), then starts MainActivity. */
    fun start(customer: String? = "C001", password: String = "1234") {
        signIn(customer, password)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Presses Back; true when that closed the activity (nothing left to go back to). */
    fun pressBack(): Boolean {
        var finishing = false
        scenario!!.onActivity {
            it.onBackPressedDispatcher.onBackPressed()
            finishing = it.isFinishing
        }
        return finishing
    }

    /** Waits (the app's calls run off the main thread; a JVM's first start is slow) until a node matching [matcher] shows. */
    fun waitFor(matcher: SemanticsMatcher, timeoutMillis: Long = 30_000) =
        compose.waitUntil(timeoutMillis) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring = substring))

    /** Asserts that each text shows on at least one node. */
    fun shows(vararg texts: String) = texts.forEach {
        assertTrue("shows \"$it\"", compose.onAllNodes(hasText(it), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty())
    }
}
