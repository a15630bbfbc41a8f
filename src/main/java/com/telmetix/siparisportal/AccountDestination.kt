/*
 * Renders the account screen as a navigation destination, turning its tab-switch, unauthorized and
 * logout callbacks into calls that share the held navigation controller and coroutine scope.
 */
package com.telmetix.siparisportal

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.telmetix.siparisportal.ui.screens.AccountScreen

import kotlinx.coroutines.CoroutineScope

internal class AccountDestination(
    private val app: SiparisPortalApplication,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The callbacks are passed by position, so their order (tab route, then unauthorized, then
        // logout) must match the account screen's parameters.
        AccountScreen(
            app,
            { route -> goToTab(navController, route) },
            { onUnauthorized(coroutineScope, app, navController) },
            { onLogout(coroutineScope, app, navController) },
        )
    }
}
