package com.telmetix.siparisportal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.telmetix.siparisportal.ui.components.WebOrderTab
import com.telmetix.siparisportal.ui.screens.CatalogScreen

import kotlinx.coroutines.CoroutineScope

internal class CatalogDestination(
    private val app: SiparisPortalApplication,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The duzenle argument's default -1 means a new order.
        val editingOrderId = entry.arguments?.getLong("duzenle")?.takeIf { it != -1L }
        CatalogScreen(
            app,
            editingOrderId,
            { tab -> goToTab(navController, tab) },
            { onUnauthorized(coroutineScope, app, navController) },
            { onLogout(coroutineScope, app, navController) },
            { goToTab(navController, WebOrderTab.History) },
        )
    }
}
