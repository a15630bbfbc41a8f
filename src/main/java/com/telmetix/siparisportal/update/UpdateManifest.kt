/*
 * Fields that Gson fills from the version manifest JSON by matching names.
 */
package com.telmetix.siparisportal.update

data class UpdateManifest(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
)
