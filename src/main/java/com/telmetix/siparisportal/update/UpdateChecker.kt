/*
 * Checks a remote JSON manifest for a newer build and downloads the APK it points to, both on the
 * IO dispatcher. check returns an Available result holding the manifest, and its apkUrl is then
 * passed to download. Both calls share one OkHttp client, and each error becomes Failed or null
 * instead of an exception.
 */
package com.telmetix.siparisportal.update

import android.content.Context

import com.google.gson.Gson

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

const val VERSION_MANIFEST_URL: String =
    "https://updates.example/download/version.json"

class UpdateChecker(private val context: Context) {

    private val client: OkHttpClient = OkHttpClient.Builder().build()

    private val gson = Gson()

    /**
     * Only a strictly higher versionCode counts as an update: a manifest code of 42 against an
     * installed 42 gives UpToDate, and 43 gives Available.
     */
    suspend fun check(currentVersionCode: Int): UpdateCheckResult = withContext(Dispatchers.IO) {
        try {
            // Query parameter defeats caches between the app and the manifest
            val request = Request.Builder()
                .url("${System.getProperty("siparisportal.versionManifestUrl") ?: VERSION_MANIFEST_URL}?t=${System.currentTimeMillis()}")
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext UpdateCheckResult.Failed
                val body = response.body ?: return@withContext UpdateCheckResult.Failed
                val manifest = gson.fromJson(body.string(), UpdateManifest::class.java)
                if (manifest.versionCode > currentVersionCode) {
                    UpdateCheckResult.Available(manifest)
                } else {
                    UpdateCheckResult.UpToDate
                }
            }
        } catch (_: Exception) {
            UpdateCheckResult.Failed
        }
    }

    suspend fun download(apkUrl: String): File? = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(apkUrl)
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val dir = File(context.cacheDir, "updates")
                dir.mkdirs()
                // The name is fixed, so each download overwrites the previous APK in the cache
                // updates folder.
                val file = File(dir, "kobisales-siparis.apk")
                response.body?.byteStream()?.use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                file
            }
        } catch (_: Exception) {
            null
        }
    }
}
