/*
 * Wraps a screen in a Material 3 scaffold with a session-labelled top bar, support and logout
 * actions, and a three-item bottom navigation bar. The caller owns the tab state: selectedTab only
 * decides which item is highlighted, and a tap just reports the chosen tab through onTabSelected.
 * The session label is loaded from app.tokenStore inside a produceState coroutine, so the title
 * first renders before that load finishes. Content receives a Modifier carrying the scaffold's
 * inner padding and has to apply it so it does not sit under the bars.
 */
package com.telmetix.siparisportal.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.telmetix.siparisportal.SiparisPortalApplication
import com.telmetix.siparisportal.ui.theme.woOnSurface

@Composable
fun WebOrderScaffold(
    app: SiparisPortalApplication,
    selectedTab: WebOrderTab,
    onTabSelected: (WebOrderTab) -> Unit,
    onLogout: () -> Unit,
    content: @Composable (Modifier) -> Unit,
) {
    // The context is read here during composition because composition locals cannot be read inside
    // the later onClick lambda that starts the support intent.
    val context = LocalContext.current

    // Oturum etiketi token deposundan okunur; ilk değer boş metindir.
    val sessionLabel by produceState("") {
        // produceState has no keys, so this block runs once when the scaffold enters composition;
        // later changes in the store show up only after it leaves and re-enters composition.
        val store = app.tokenStore
        val companyName = store.companyName()
        val customerCode = store.customerCode()
        val customerName = store.customerName()
        // The full label needs all three values; if any one is null, the fixed fallback title is
        // used. For example, a company name and code with a null customer name gives the fallback.
        value = if (companyName != null && customerCode != null && customerName != null)
            "$companyName - Müşteri: $customerCode - $customerName"
        else
            "uKobi Sipariş"
    }

    // The title joins the label and the version text. While the label is still empty, it starts
    // with the separator alone, and long labels are cut to two lines with an ellipsis.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "$sessionLabel  ·  v1.3.1",
                        style = MaterialTheme.typography.titleSmall,
                        color = woOnSurface,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                actions = {
                    IconButton(onClick = {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/destek"))
                        )
                    }) {
                        // Tapping this hands the support address to whichever app handles
                        // ACTION_VIEW for that URI.
                        Icon(Icons.Default.HelpOutline, contentDescription = "Destek")
                    }
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
            )
        },
        bottomBar = {
            NavigationBar {
                // Each item checks selectedTab by equality against its own tab, so at most one of
                // the three is highlighted at a time.
                NavigationBarItem(
                    selected = selectedTab == WebOrderTab.Catalog,
                    onClick = { onTabSelected(WebOrderTab.Catalog) },
                    icon = { Icon(Icons.Default.Storefront, null) },
                    label = { Text("Katalog") },
                )
                NavigationBarItem(
                    selected = selectedTab == WebOrderTab.History,
                    onClick = { onTabSelected(WebOrderTab.History) },
                    icon = { Icon(Icons.Default.History, null) },
                    label = { Text("Geçmiş") },
                )
                NavigationBarItem(
                    selected = selectedTab == WebOrderTab.Account,
                    onClick = { onTabSelected(WebOrderTab.Account) },
                    icon = { Icon(Icons.Default.Person, null) },
                    label = { Text("Hesap") },
                )
            }
        },
    ) { padding -> content(Modifier.padding(padding)) }
}
