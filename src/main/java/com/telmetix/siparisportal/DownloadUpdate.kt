/*
 * Downloads the manifest's APK through the checker, then resets the downloading flag and pending
 * manifest before any install starts.
 */
package com.telmetix.siparisportal

import androidx.compose.runtime.MutableState

import com.telmetix.siparisportal.update.UpdateChecker
import com.telmetix.siparisportal.update.UpdateManifest
import com.telmetix.siparisportal.update.installApk

internal suspend fun downloadUpdate(
    checker: UpdateChecker,
    manifest: UpdateManifest,
    app: SiparisPortalApplication,
    isDownloadingUpdate: MutableState<Boolean>,
    updateManifest: MutableState<UpdateManifest?>,
) {
    val apk = checker.download(manifest.apkUrl)
    // Both states reset even when download returns null, so nothing stays pending.
    isDownloadingUpdate.value = false
    updateManifest.value = null
    apk?.let { installApk(app, it) }
}
