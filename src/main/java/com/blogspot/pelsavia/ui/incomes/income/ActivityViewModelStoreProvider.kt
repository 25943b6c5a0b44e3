/*
 * Gives ViewModelLazy the activity's ViewModelStore, which scopes IncomeViewModel to this
 * activity's lifetime.
 */
package com.blogspot.pelsavia.ui.incomes.income

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
