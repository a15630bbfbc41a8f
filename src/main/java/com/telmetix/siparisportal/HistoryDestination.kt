package com.telmetix.siparisportal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.telmetix.siparisportal.ui.screens.HistoryScreen

import kotlinx.coroutines.CoroutineScope

internal class HistoryDestination(
    private val app: SiparisPortalApplication,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        HistoryScreen(
            app,
            { tab -> goToTab(navController, tab) },
            { onUnauthorized(coroutineScope, app, navController) },
            { onLogout(coroutineScope, app, navController) },
            { orderId -> navController.navigate("catalog?duzenle=$orderId") },
        )
    }
}
