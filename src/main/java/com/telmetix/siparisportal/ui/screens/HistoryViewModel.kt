/*
 * Holds the history screen's state in one StateFlow and updates it from repository calls that load
 * the list, fetch one entry's detail and delete an order. Each action may first change the state
 * synchronously, then launches a coroutine in viewModelScope that copies in the outcome's data, or
 * its error message and unauthorized flag. The list is requested once at construction and again
 * after a successful delete.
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
import com.telmetix.siparisportal.data.model.HistoryItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HistoryViewModel(private val repository: WebOrderRepository) : ViewModel() {

    /**
     * The single writable state. Every update copies the current value, so fields not named in
     * copy() keep what they held.
     */
    private val _state = MutableStateFlow(HistoryUiState())
    val state: StateFlow<HistoryUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Clearing errorMessage before the request keeps an earlier error from showing beside the
        // new result. On failure, items keep the previous list.
        _state.value = _state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val outcome = repository.history()) {
                is Outcome.Success ->
                    _state.value = _state.value.copy(isLoading = false, items = outcome.data)
                is Outcome.Failure ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = outcome.message,
                        unauthorized = outcome.unauthorized,
                    )
            }
        }
    }

    fun openDetail(item: HistoryItem) {
        // detailLoading is true only while the detail request runs, and both outcomes reset it to
        // false. Clearing detail first keeps the previous item's detail from showing meanwhile.
        _state.value = _state.value.copy(detail = null, detailLoading = true)
        viewModelScope.launch {
            // isOrder selects "siparis", any other item "fatura". That string and the item's id
            // form the detail request.
            val type = if (item.isOrder) "siparis" else "fatura"
            // A failed detail request writes to the same errorMessage and unauthorized fields that
            // list loading uses.
            when (val outcome = repository.historyDetail(type, item.id)) {
                is Outcome.Success ->
                    _state.value = _state.value.copy(detail = outcome.data, detailLoading = false)
                is Outcome.Failure ->
                    _state.value = _state.value.copy(
                        errorMessage = outcome.message,
                        unauthorized = outcome.unauthorized,
                        detailLoading = false,
                    )
            }
        }
    }

    fun closeDetail() {
        // Only detail is cleared here. detailLoading is left unchanged.
        _state.value = _state.value.copy(detail = null)
    }

    fun deleteOrder(id: Long) {
        viewModelScope.launch {
            // On failure, no reload runs and the current list stays as it was.
            when (val outcome = repository.deleteOrder(id)) {
                is Outcome.Success -> {
                    // The message is set before load(). load() clears errorMessage but keeps
                    // successMessage, so the delete confirmation survives the reload.
                    _state.value = _state.value.copy(successMessage = outcome.data.message)
                    load()
                }
                is Outcome.Failure ->
                    _state.value = _state.value.copy(
                        errorMessage = outcome.message,
                        unauthorized = outcome.unauthorized,
                    )
            }
        }
    }

    companion object {
        /**
         * Builds the view model from the repository held by the application object.
         */
        fun factory(app: SiparisPortalApplication): ViewModelProvider.Factory = viewModelFactory {
            initializer { HistoryViewModel(app.repository) }
        }
    }
}
