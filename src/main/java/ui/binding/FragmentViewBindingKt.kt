/*
 * Creates a ViewBindingProperty for this fragment from the given factory.
 */
package ui.binding

import androidx.fragment.app.Fragment

fun <T> Fragment.viewBinding(viewBindingFactory: BindingFunction<T>): ViewBindingProperty<T> {
    return ViewBindingProperty(this, viewBindingFactory)
}
