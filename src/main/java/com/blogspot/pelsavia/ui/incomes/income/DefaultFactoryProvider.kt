/*
 * Supplies the activity's default view model factory to ViewModelLazy and reads it only when the
 * lazy first resolves.
 */
package com.blogspot.pelsavia.ui.incomes.income

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
