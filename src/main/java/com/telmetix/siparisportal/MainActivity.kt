/*
 * Hosts the app's Compose UI. The activity sets a themed root that chooses its start route from
 * the stored token and shows a spinner until that choice is made, then builds a NavHost with
 * login, catalog, history and account routes. The same startup effect asks the update checker for
 * a manifest and, when one is available, shows an update dialog over the navigation. Helper
 * functions switch tabs and, on logout or an unauthorized response, clear the token and go to
 * login.
 */
package com.telmetix.siparisportal

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.telmetix.siparisportal.ui.components.UpdateDialog
import com.telmetix.siparisportal.ui.components.WebOrderTab
import com.telmetix.siparisportal.ui.theme.SiparisPortalTheme
import com.telmetix.siparisportal.update.UpdateCheckResult
import com.telmetix.siparisportal.update.UpdateChecker
import com.telmetix.siparisportal.update.UpdateManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passes duzenle as -1, the same value the catalog route declares as its argument default.
 */
private const val CATALOG_ROUTE = "catalog?duzenle=-1"

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SiparisPortalTheme { SiparisPortalApp(application as SiparisPortalApplication) } }
    }
}

@Composable
internal fun SiparisPortalApp(application: SiparisPortalApplication) {
    val controller = rememberNavController()
    // Null means the start route is not decided yet; the spinner below shows until it is set.
    val startDestination = remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()
    val updateManifest = remember { mutableStateOf<UpdateManifest?>(null) }
    val isDownloadingUpdate = remember { mutableStateOf(false) }
    val checker = remember { UpdateChecker(application) }

    LaunchedEffect(Unit) {
        // A null or blank token starts at login, any other token at the catalog. It is set before
        // the update check, so the spinner goes away without waiting for that check.
        startDestination.value = if (application.tokenStore.currentToken().isNullOrBlank()) "login" else CATALOG_ROUTE
        // Yeni surum var mi kontrol et.
        val result = checker.check(7)
        // Only an Available result stores a manifest; any other result leaves the dialog hidden.
        if (result is UpdateCheckResult.Available) updateManifest.value = result.manifest
    }

    val startRoute = startDestination.value
    if (startRoute == null) {
        Box(modifier = Modifier.fillMaxSize()) { CircularProgressIndicator(modifier = Modifier.align(Alignment.Center)) }
        // Returning early means the NavHost is only composed once a start route exists.
        return
    }

    NavHost(navController = controller, startDestination = startRoute) {
        composable("login") {
            LoginDestination(application) {
                // Popping login inclusively removes it from the back stack, so Back from the
                // catalog does not return to login.
                controller.navigate(CATALOG_ROUTE) { popUpTo("login") { inclusive = true } }
            }

        }
        composable("catalog?duzenle={duzenle}", arguments = listOf(navArgument("duzenle") {
            type = NavType.LongType
            defaultValue = -1L
        })) {
            // Each destination call returns a lambda, which is then invoked with the composable's
            // scope and back stack entry.
            CatalogDestination(application, controller, coroutineScope)(this, it)

        }
        composable("history") {
            HistoryDestination(application, controller, coroutineScope)(this, it)

        }
        composable("account") {
            AccountDestination(application, controller, coroutineScope)(this, it)

        }

    }

    // The dialog stays visible while a manifest is stored; dismissing clears it, and updating sets
    // the downloading flag before launching the download with both states.
    updateManifest.value?.let { manifest ->
        UpdateDialog(
            manifest = manifest,
            isDownloading = isDownloadingUpdate.value,
            onUpdate = {
                isDownloadingUpdate.value = true
                coroutineScope.launch { downloadUpdate(checker, manifest, application, isDownloadingUpdate, updateManifest) }
            },
            onDismiss = { updateManifest.value = null }
        )
    }
}

internal fun goToTab(controller: NavHostController, tab: WebOrderTab) {
    val route = when(tab) {
        WebOrderTab.Catalog -> CATALOG_ROUTE
        WebOrderTab.History -> "history"
        WebOrderTab.Account -> "account"
    }
    controller.navigate(route, GoToTabNavOptions)
}

internal fun onUnauthorized(scope: CoroutineScope, application: SiparisPortalApplication, controller: NavHostController) {
    // Runs in the caller's scope; the token is cleared before navigating to login.
    scope.launch { application.tokenStore.clear() ; controller.navigate("login", OnUnauthorizedNavOptions) }
}

/**
 * Logout is handled exactly like an unauthorized response.
 */
internal fun onLogout(scope: CoroutineScope, application: SiparisPortalApplication, controller: NavHostController) =
    onUnauthorized(scope, application, controller)
