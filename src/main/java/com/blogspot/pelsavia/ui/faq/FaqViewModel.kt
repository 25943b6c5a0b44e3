/*
 * Holds the FAQ screen state in a StateFlow that the fragment reads as LiveData. It starts with an
 * empty list, and FAQs are loaded once when the view model is created.
 */
package com.blogspot.pelsavia.ui.faq

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import com.blogspot.pelsavia.model.dto.Faq
import com.blogspot.pelsavia.utils.loadFaqs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FaqViewModel : BaseViewModel() {

    data class UiState(val faqs: List<Faq> = emptyList())

    private val state = MutableStateFlow(UiState())

    val liveState = state.asLiveData()

    init {
        viewModelScope.launch {
            // copy keeps any other UiState fields, and observers see the empty default until
            // loadFaqs returns.
            state.value = state.value.copy(faqs = loadFaqs())
        }
    }
}
