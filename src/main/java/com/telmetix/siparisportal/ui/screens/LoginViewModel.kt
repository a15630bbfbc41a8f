/*
 * Keeps the login form in a state flow that the UI observes, and clears any error whenever a field
 * is edited. On login it rejects blank fields, then calls the repository in the view-model scope.
 * It then either runs the success callback or shows the failure message.
 */
package com.telmetix.siparisportal.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.telmetix.siparisportal.SiparisPortalApplication
import com.telmetix.siparisportal.data.Outcome
import com.telmetix.siparisportal.data.WebOrderRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: WebOrderRepository) : ViewModel() {

    /**
     * Only this class writes the state; the UI collects the read-only view below.
     */
    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun onUserNameChange(value: String) {
        _state.value = _state.value.copy(userName = value, errorMessage = null)
    }

    fun onPasswordChange(value: String) {
        _state.value = _state.value.copy(password = value, errorMessage = null)
    }

    fun login(onSuccess: () -> Unit) {
        val current = _state.value
        // Whitespace-only input counts as blank: a password of "  " sets the error and returns
        // without a repository call.
        if (current.userName.isBlank() || current.password.isBlank()) {
            _state.value = current.copy(errorMessage = "Müşteri kodu ve şifre gerekli.")
            return
        }
        // Each outcome branch below resets isLoading.
        _state.value = current.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            // Reads the fields again at call time rather than using `current`.
            when (val outcome = repository.login(_state.value.userName, _state.value.password)) {
                is Outcome.Success -> {
                    _state.value = _state.value.copy(isLoading = false)
                    // Runs only after isLoading is cleared.
                    onSuccess()
                }
                is Outcome.Failure -> {
                    _state.value = _state.value.copy(isLoading = false, errorMessage = outcome.message)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the view model with the application's repository, since the default factory
         * cannot pass constructor arguments.
         */
        fun factory(app: SiparisPortalApplication): ViewModelProvider.Factory = viewModelFactory {
            initializer { LoginViewModel(app.repository) }
        }
    }
}
