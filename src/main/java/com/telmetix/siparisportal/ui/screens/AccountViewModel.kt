/*
 * Loads the account statement from the repository and exposes the result as a read-only state
 * flow. Construction triggers the first load, and load can be called again to retry. Each call
 * marks loading and clears the old error before the request, then copies the success or failure
 * result into the same state.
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

/**
 * Cari hesap ekstresi; oluşturulurken veriyi yükler.
 */
class AccountViewModel(private val repository: WebOrderRepository) : ViewModel() {

    private val _state = MutableStateFlow(AccountUiState())
    val state: StateFlow<AccountUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // The previous statement and unauthorized flag are carried through a reload, so a failed
        // retry still holds the last loaded statement.
        _state.value = _state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = repository.account()) {
                is Outcome.Success -> _state.value = _state.value.copy(
                    isLoading = false,
                    statement = result.data.statement
                )
                is Outcome.Failure -> _state.value = _state.value.copy(
                    isLoading = false,
                    errorMessage = result.message,
                    unauthorized = result.unauthorized
                )
            }
        }
    }

    companion object {
        /**
         * Builds the view model with the application's shared repository.
         */
        fun factory(app: SiparisPortalApplication): ViewModelProvider.Factory = viewModelFactory {
            initializer { AccountViewModel(app.repository) }
        }
    }
}
