/*
 * Edits one expense type for a screen. The init block takes the type from saved state, or uses a
 * default one, and loadExpenseType publishes it in UiState, which a StateFlow exposes as LiveData.
 * setTitle, setSum and setInStatistics change the held ExpenseType in place without a new
 * emission, while setColor replaces the state so observers see the change. save checks the title
 * first, then persists on the IO dispatcher and sends events in sequence.
 */
package com.blogspot.pelsavia.ui.expense_type

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.R
import com.blogspot.pelsavia.model.Errors
import com.blogspot.pelsavia.model.dto.ExpenseType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import java.math.BigDecimal

class ExpenseTypeViewModel
    (private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    data class UiState(
        val expenseType: ExpenseType = ExpenseType(),
        val showDeleteButton: Boolean = false,
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    private val uiStateLiveData = uiStateFlow.asLiveData()
    val uiState: LiveData<UiState>
        get() = uiStateLiveData

    init {
        // The value is null when the "expenseType" key is absent, and a default ExpenseType is
        // then loaded.
        val expenseType: ExpenseType? = savedStateHandle["expenseType"]
        loadExpenseType(expenseType ?: ExpenseType())
    }

    private fun validate(): Boolean {
        val errors = Errors()
        // A title made only of spaces, such as "  ", fails after trim.
        if (uiStateFlow.value.expenseType.title.trim().isEmpty()) {
            errors.showTitleRequired = true
        }
        if (!errors.isEmpty()) {
            liveEvent.value = ShowError(errors)
        }
        // Returns true only when no error flag was set.
        return errors.isEmpty()
    }

    private fun loadExpenseType(expenseType: ExpenseType) {
        viewModelScope.launch {
            uiStateFlow.value =
                withContext(Dispatchers.IO) {
                    UiState(
                        expenseType,
                        // only a stored type can be deleted, and never the last one
                        showDeleteButton = expenseType.id != -1 && dataRepository.getExpenseTypes().size > 1
                    )
                }
        }
    }

    fun delete() {
        viewModelScope.launch {
            val isDeleted = withContext(Dispatchers.IO) {
                dataRepository.deleteExpenseType(uiStateFlow.value.expenseType.id)
            }
            // On failure the title is sent in a ShowTitle event and the screen stays open.
            if (isDeleted) {
                liveEvent.value = ShowPosition(R.string.common_deleted)
                liveEvent.value = Dismissed()
            } else {
                liveEvent.value = ShowTitle(uiStateFlow.value.expenseType.title)
            }
        }
    }

    fun openColorPicker() {
        liveEvent.value = ShowCount(uiStateFlow.value.expenseType.color)
    }

    fun save() {
        if (!validate()) {
            return
        }
        viewModelScope.launch {
            val savedType = withContext(Dispatchers.IO) {
                // Both calls run on IO and read the state as it is when the coroutine runs.
                firebaseManager.logExpenseType(uiStateFlow.value.expenseType.title)
                dataRepository.saveExpenseType(uiStateFlow.value.expenseType)
            }
            liveEvent.value = ShowPosition(R.string.common_saved)
            liveEvent.value = ShowIndex(savedType.id)
            liveEvent.value = Dismissed()
        }
    }

    fun setTitle(title: String) {
        // Changing the object in place emits nothing, but save later reads the new value.
        uiStateFlow.value.expenseType.title = title
    }

    fun setSum(sum: String) {
        // BigDecimal throws NumberFormatException on blank or non-numeric text. A value of zero or
        // below is stored as null, so "0" gives null and "12.5" gives 12.5.
        val decimal = BigDecimal(sum).takeIf { it > BigDecimal.ZERO }
        uiStateFlow.value.expenseType.sum = decimal
    }

    fun setInStatistics(inStatistics: Boolean) {
        uiStateFlow.value.expenseType.isInStatistics = inStatistics
    }

    fun setColor(color: Int) {
        val expenseType = uiStateFlow.value.expenseType.copy(color = color)
        // StateFlow compares by equals, so choosing the same color again emits nothing.
        uiStateFlow.value = uiStateFlow.value.copy(expenseType = expenseType)
    }
}
