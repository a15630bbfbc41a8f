/*
 * Shows an update prompt naming the manifest's version and switches to a progress state while
 * isDownloading is true. The dialog keeps no state of its own. The spinner appears only once the
 * caller sets isDownloading, for example after onUpdate runs.
 */
package com.telmetix.siparisportal.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telmetix.design.KobiTextButton
import com.telmetix.siparisportal.update.UpdateManifest

/** Güncelleme diyaloğu. İndirme sürerken butonlar gizlenir ve spinner gösterilir. */
@Composable
fun UpdateDialog(
    manifest: UpdateManifest,
    isDownloading: Boolean,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While downloading, outside taps and back presses are ignored and both buttons are left out.
    // The dialog then closes only when the caller clears the flag or stops showing it.
    AlertDialog(
        onDismissRequest = { if (!isDownloading) onDismiss() },
        title = { Text("Güncelleme mevcut") },
        text = {
            if (isDownloading) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    Text("İndiriliyor…", modifier = Modifier.padding(start = 12.dp))
                }
            } else {
                // The version text is inserted straight from manifest.versionName, with no
                // formatting or fallback.
                Text("uKobi Sipariş ${manifest.versionName} sürümü hazır. Şimdi güncellemek ister misiniz?")
            }
        },
        confirmButton = {
            if (!isDownloading) KobiTextButton(onClick = onUpdate) { Text("İndir ve Kur") }
        },
        dismissButton = {
            if (!isDownloading) KobiTextButton(onClick = onDismiss) { Text("Daha sonra") }
        },
    )
}
