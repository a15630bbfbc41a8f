package com.telmetix.siparisportal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.telmetix.design.KobiButton
import com.telmetix.siparisportal.ui.components.AlertBanner
import com.telmetix.siparisportal.ui.screens.LoginViewModel

/** Giriş ekranı: müşteri kodu ve şifre. */
@Composable
internal fun LoginDestination(app: SiparisPortalApplication, onLoggedIn: () -> Unit) {
    val model: LoginViewModel = viewModel(factory = LoginViewModel.factory(app))
    val state by model.state.collectAsState()
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text("uKobi Sipariş", style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(
            value = state.userName,
            onValueChange = model::onUserNameChange,
            label = { Text("Müşteri kodu") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = state.password,
            onValueChange = model::onPasswordChange,
            label = { Text("Şifre") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        state.errorMessage?.let { AlertBanner(message = it, isError = true) }
        KobiButton(onClick = { model.login(onLoggedIn) }, modifier = Modifier.fillMaxWidth(), enabled = !state.isLoading) {
            if (state.isLoading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("Giriş yap")
        }
    }
}
