@file:JvmName("UpdateCheckerKt")

package com.telmetix.siparisportal.update

const val VERSION_MANIFEST_URL: String =
    "https://updates.example/download/version.json"
