/*
 * The tests make run.stub announce a newer version than the app's, start the app and wait for the
 * update dialog. They then press one of its two buttons and check the outcome through
 * Robolectric's record of started activities. "İndir ve Kur" must lead to an installer intent for
 * a content URI whose file in the cache holds exactly the served APK bytes. "Daha sonra", or a
 * download from a stopped stub, must start nothing. The last test calls UpdateChecker.check
 * directly and changes the stub's versionCode between calls.
 */
package com.telmetix.siparisportal

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.telmetix.siparisportal.update.UpdateCheckResult
import com.telmetix.siparisportal.update.UpdateChecker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The update check at start, its dialog, the download and the hand-over to the package installer. */
@RunWith(AndroidJUnit4::class)
class UpdateTest {
    @get:Rule val run = AppRule(effectsOnTestThread = true)

    private fun startWithANewerVersion() {
        // For the dialog to appear, 8 must be above the 7 passed to check, which gives UpToDate
        // when the stub also says 7. versionName only feeds the dialog text checked below.
        run.stub.versionCode = 8
        run.stub.versionName = "1.4.0"
        run.start()
        run.waitForText("Güncelleme mevcut")
        run.shows("uKobi Sipariş 1.4.0 sürümü hazır. Şimdi güncellemek ister misiniz?")
    }

    /**
     * This polls for up to 30 seconds until no node with the dialog title is left. Each test
     * asserts on started activities only after this returns.
     */
    private fun waitUntilTheDialogCloses() =
        run.compose.waitUntil(30_000) { run.compose.onAllNodesWithText("Güncelleme mevcut").fetchSemanticsNodes().isEmpty() }

    @Test
    fun aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        startWithANewerVersion()
        run.compose.onNodeWithText("İndir ve Kur").performClick()
        waitUntilTheDialogCloses()
        // nextStartedActivity returns the oldest intent passed to startActivity that has not been
        // read yet, or null when there is none.
        val intent = shadowOf(run.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The flag is tested with a bitwise and, since other flags may be set too; without the
        // read grant the installer could not open the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("content://com.telmetix.siparisportal.fileprovider/updates/kobisales-siparis.apk", intent.data.toString())
        // The bytes are read back from the cache path that the content URI above maps to, so the
        // test proves that the download was written in full.
        assertArrayEquals(run.stub.apkBytes, File(run.app.cacheDir, "updates/kobisales-siparis.apk").readBytes())
    }

    @Test
    fun laterClosesTheDialog() {
        startWithANewerVersion()
        run.compose.onNodeWithText("Daha sonra").performClick()
        waitUntilTheDialogCloses()
        run.shows("Ürün kataloğu")
        assertNull(shadowOf(run.app).nextStartedActivity)
    }

    @Test
    fun aFailedDownloadClosesTheDialogAndHandsNothingOn() {
        startWithANewerVersion()
        // The stub is stopped only after the dialog is showing, so the check succeeds and only the
        // download request fails.
        run.stub.stop()
        run.compose.onNodeWithText("İndir ve Kur").performClick()
        waitUntilTheDialogCloses()
        assertNull(shadowOf(run.app).nextStartedActivity)
    }

    @Test
    fun theCheckOffersOnlyANewerVersion() = runBlocking {
        val checker = UpdateChecker(run.app)
        run.stub.versionCode = 7
        // An equal version is not offered: 7 against 7 gives UpToDate.
        assertEquals(UpdateCheckResult.UpToDate, checker.check(7))
        run.stub.versionCode = 8
        // With 8 against 7 the result is Available, and it carries the manifest that was read.
        assertEquals(8, (checker.check(7) as UpdateCheckResult.Available).manifest.versionCode)
        run.stub.stop()
        // With the stub stopped, the check yields Failed instead of throwing.
        assertEquals(UpdateCheckResult.Failed, checker.check(7))
    }
}
