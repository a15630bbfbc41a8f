/*
 * Three outcomes of an update check; only Available carries the fetched manifest.
 */
package com.telmetix.siparisportal.update

sealed class UpdateCheckResult {
    object UpToDate : UpdateCheckResult()
    data class Available(val manifest: UpdateManifest) : UpdateCheckResult()
    object Failed : UpdateCheckResult()
}
