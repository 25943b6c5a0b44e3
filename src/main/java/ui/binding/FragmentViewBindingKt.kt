package ui.binding

import androidx.fragment.app.Fragment

/**
 * Pairs this fragment with the factory; the returned property holds both.
 */
fun Fragment.viewBinding(viewBindingFactory: BindingFunction): ViewBindingProperty {
    return ViewBindingProperty(this, viewBindingFactory)
}
