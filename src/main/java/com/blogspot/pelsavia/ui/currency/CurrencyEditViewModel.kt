/*
 * Holds one currency being edited and exposes it as LiveData, filled at construction from the
 * saved-state entry "currency" or a default Currency. The setters change fields of the currency
 * inside the current state in place, so no new state is emitted for those edits. Saving checks the
 * title, stores the currency on the IO dispatcher and reports through liveEvent. Deleting removes
 * the currency by id and reports either success or its title.
 */
package com.blogspot.pelsavia.ui.currency

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.Currency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurrencyEditViewModel(
    private val savedState: SavedStateHandle
) : BaseViewModel() {

    /**
     * Single source of state: the LiveData below is derived from this flow once.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    private val uiState = uiStateFlow.asLiveData()
    val state: LiveData<UiState> get() = uiState

    init {
        loadCurrency()
    }

    private fun validate(): Boolean {
        val errors = Errors()
        // A title of only spaces fails, e.g. "  " trims to "".
        if (uiStateFlow.value.currency.title.trim().isEmpty())
            errors.showTitleRequired = true
        if (!errors.isEmpty())
            liveEvent.value = ShowError(errors)
        return errors.isEmpty()
    }

    private fun loadCurrency() {
        viewModelScope.launch {
            val savedCurrency = savedState.get<Currency>("currency")
                ?: Currency()
            // Deleting is offered only for a stored currency while more than one currency exists
            val canDelete = withContext(Dispatchers.IO) {
                dataRepository.getCurrencies().let {
                    savedCurrency.id != -1 && it.size > 1
                }
            }
            // Copying replaces the state object, so observers receive the loaded currency and
            // button flag together.
            uiStateFlow.value = uiStateFlow.value.copy(
                currency = savedCurrency,
                showDeleteButton = canDelete
            )
        }
    }

    private fun saveCurrency() {
        viewModelScope.launch {
            val currency = withContext(Dispatchers.IO) {
                dataRepository.saveCurrency(uiStateFlow.value.currency)
            }
            // Events follow the IO save in a fixed order: saved message, then the stored id, then
            // dismissal.
            liveEvent.value = ShowPosition(R.string.common_saved)
            liveEvent.value = ShowIndex(currency!!.id)
            liveEvent.value = Dismissed()
        }
    }

    fun deleteCurrency() {
        viewModelScope.launch {
            val isDeleted = withContext(Dispatchers.IO) { dataRepository.deleteCurrency(uiStateFlow.value.currency.id) }
            if (isDeleted) {
                liveEvent.value = ShowPosition(R.string.common_deleted)
                liveEvent.value = Dismissed()
            } else {
                // On failure the screen stays open and only the title is reported.
                liveEvent.value = ShowTitle(uiStateFlow.value.currency.title)
            }
        }
    }

    fun setFractionSize(fractionSize: String) {
        // Only digits are kept and the leading "0" makes empty or digit-free input parse as 0,
        // e.g. "2a" gives 2 and "" gives 0. A digit run beyond the Int range is ignored, so the
        // last value stays.
        uiStateFlow.value.currency.fractionSize =
            ("0" + fractionSize.filter { it.isDigit() }).toIntOrNull() ?: return
    }

    fun save() {
        // When validation fails, ShowError has already been posted and nothing is stored.
        if (validate())
            saveCurrency()
    }

    fun setSuffix(suffix: Boolean) {
        uiStateFlow.value.currency.isSuffix = suffix
    }

    fun setTitle(title: String) {
        uiStateFlow.value.currency.title = title
    }

    data class UiState(
        val currency: Currency = Currency(),
        val showDeleteButton: Boolean = false
    )
}
