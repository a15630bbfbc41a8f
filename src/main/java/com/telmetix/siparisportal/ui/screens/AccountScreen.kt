/*
 * Shows the customer's account statement inside the shared scaffold, with the Account tab
 * selected. State comes from AccountViewModel as a flow collected into Compose. While loading it
 * shows a spinner. With no statement it shows a message. Otherwise it shows a lazy list: a
 * customer header, metric cards, an optional error line and one row per movement. When the state
 * reports unauthorized, the caller's callback runs, and every amount goes through one shared
 * Turkish-locale formatter.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.telmetix.siparisportal.SiparisPortalApplication
import com.telmetix.siparisportal.data.model.AccountMovement
import com.telmetix.siparisportal.data.model.AccountMovementType
import com.telmetix.siparisportal.data.model.AccountStatement
import com.telmetix.siparisportal.ui.components.WebOrderScaffold
import com.telmetix.siparisportal.ui.components.WebOrderTab
import com.telmetix.siparisportal.ui.theme.woOnSurfaceVariant
import com.telmetix.siparisportal.ui.theme.woOutline
import com.telmetix.siparisportal.ui.theme.woPrimary

import java.text.NumberFormat
import java.util.Locale

@Composable
fun AccountScreen(
    app: SiparisPortalApplication,
    onTabSelected: (WebOrderTab) -> Unit,
    onUnauthorized: () -> Unit,
    onLogout: () -> Unit
) {
    // The ViewModel is scoped to the current ViewModelStoreOwner, so the same instance survives
    // recomposition; the factory is only consulted when no instance exists yet.
    val viewModel: AccountViewModel = viewModel(factory = AccountViewModel.factory(app))
    val state by viewModel.state.collectAsState()
    // The effect is keyed on the flag, so it restarts only when the flag changes. Calling
    // onUnauthorized straight from composition would repeat it on every recomposition.
    LaunchedEffect(state.unauthorized) {
        if (state.unauthorized) {
            onUnauthorized()
        }
    }
    WebOrderScaffold(
        app = app,
        selectedTab = WebOrderTab.Account,
        onTabSelected = onTabSelected,
        onLogout = onLogout
    ) { modifier ->
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Loading takes priority, so an existing statement or error stays hidden while
            // isLoading is true.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else if (state.statement == null) {
                // With no statement, errorMessage is shown if set, otherwise the fixed not-found
                // text.
                Text(
                    state.errorMessage ?: "Cari hesap bilgisi bulunamadı.",
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                    color = woOnSurfaceVariant
                )
            } else {
                // The assertion cannot fail because the previous branch handled null. A local copy
                // is needed because the delegated state property does not smart-cast.
                val statement = state.statement!!
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    item { CustomerHeader(statement) }
                    item { Spacer(Modifier.height(12.dp)) }
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
                            MetricCard("Güncel bakiye", statement.balanceTry, Modifier.weight(1f))
                            // The day count is passed as a Double only to fit the signature. The
                            // explicit text replaces the default TL formatting, so 45 days shows
                            // as "45 gün" rather than a currency amount.
                            MetricCard("Vade ortalaması", statement.averageMaturityDays.toDouble(), Modifier.weight(1f), "${statement.averageMaturityDays} gün")
                        }
                    }
                    item { Spacer(Modifier.height(12.dp)) }
                    item { Row { MetricCard("Toplam tahakkuk", statement.totalDebit, Modifier.fillMaxWidth()) } }
                    item { Spacer(Modifier.height(12.dp)) }
                    item { Row { MetricCard("Toplam tahsilat", statement.totalCredit, Modifier.fillMaxWidth()) } }
                    // In this branch an error message is shown together with the loaded statement,
                    // placed below the metric cards.
                    state.errorMessage?.let { message ->
                        item { Text(message, color = MaterialTheme.colorScheme.error) }
                    }
                    item { Spacer(Modifier.height(12.dp)) }
                    // Rows are keyed by movement id so Compose keeps each row's identity across
                    // updates. LazyColumn throws if two movements share an id.
                    items(statement.movements, key = { it.id }) { movement -> MovementRow(movement) }
                    // The placeholder follows the items call, which emits nothing for an empty
                    // list.
                    if (statement.movements.isEmpty()) {
                        item { Text("Hareket yok.", color = woOnSurfaceVariant) }
                    }
                }
            }
        }
    }
}

/**
 * By default the card text is the amount formatted with tryFormat plus " TL", for example 1234.5
 * becomes "1.234,50 TL". Callers pass text to show something other than currency.
 */
@Composable
private fun MetricCard(label: String, amount: Double, modifier: Modifier = Modifier, text: String = tryFormat.format(amount) + " TL") {
    Card(modifier = modifier, shape = RoundedCornerShape(14.dp), border = BorderStroke(1.dp, woOutline)) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(label, color = woOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            Text(text, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun CustomerHeader(statement: AccountStatement) {
    Card(shape = RoundedCornerShape(16.dp), border = BorderStroke(1.dp, woOutline)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text("Cari hesap", color = woPrimary, style = MaterialTheme.typography.labelMedium)
            Text(statement.companyName, style = MaterialTheme.typography.titleLarge)
            Text(
                "${statement.customerCode} · ${statement.customerName}",
                color = woOnSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

@Composable
private fun MovementRow(movement: AccountMovement) {
    Card(shape = RoundedCornerShape(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column {
                Text(AccountMovementType.label(movement.type), fontWeight = FontWeight.Bold)
                // The due date is copied into a local so the null check can smart-cast. A null
                // date drops the whole " · Vade:" suffix instead of printing "null".
                val dueDate = movement.dueDate
                Text(
                    "${movement.documentDate} · ${movement.documentNumber}" +
                        if (dueDate == null) "" else " · Vade: $dueDate",
                    color = woOnSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The right-hand column shows the movement's open amount with the same two-decimal
            // formatting as the metric cards.
            Text(tryFormat.format(movement.openAmountTry) + " TL", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Minimum and maximum fraction digits are both 2, so 10 renders as "10,00" and 3.456 rounds to
 * "3,46", with Turkish dot grouping and comma decimals.
 */
private val tryFormat = NumberFormat.getNumberInstance(Locale("tr", "TR")).apply {
    minimumFractionDigits = 2
    maximumFractionDigits = 2
}
