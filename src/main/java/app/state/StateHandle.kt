package app.state

import android.os.Bundle
import c8.w_2
import i2.g_2
import i2.k_2
import n0.d_2

/**
 * Key-value state whose values, flows and providers are written into a [Bundle] when saved.
 */
internal class StateHandle(initialState: Map<String, Any?> = emptyMap()) {
    /**
     * Plain values, including any initial state. Flows and providers are copied in here on save.
     */
    private val values: MutableMap<String, Any?> = initialState.toMutableMap()
    private val savedStateProviders = mutableMapOf<String, g_2.b_2>()
    private val mutableFlows = mutableMapOf<String, w_2<Any?>>()
    private val flows = mutableMapOf<String, w_2<Any?>>()

    val savedStateProvider: g_2.b_2 = object : g_2.b_2 {
        override fun a(): Bundle = saveState()
    }

    private fun saveState(): Bundle {
        // Flow values go in first so the bundle holds their current values. A provider under the
        // same key runs after and wins.
        flows.toMap().forEach { (k, f) -> set(k, f.value) }
        savedStateProviders.toMap().forEach { (k, p) -> set(k, p.a()) }
        // Every entry in values becomes one bundle entry under its own key.
        val bundle = d_2.b(*values.map { it.toPair() }.toTypedArray())
        k_2.a(bundle)
        return bundle
    }

    /**
     * @return value associated with `key`.
     */
    operator fun get(key: String): Any? = try {
        // A null flow value falls back to the plain stored value.
        flows[key]?.value ?: values[key]
    } catch (e: ClassCastException) {
        // If the read throws ClassCastException, the key is dropped from every store and null is
        // returned.
        remove(key)
        null
    }

    /**
     * Clear value associated with `key`.
     * @return previously stored value for `key` if any
     */
    internal fun remove(key: String): Any? {
        // Only the plain value is returned, even if a flow held a newer one.
        val value = values.remove(key)
        mutableFlows.remove(key)
        flows.remove(key)
        return value
    }

    /**
     * Set value of property associated with `key`.
     */
    operator fun set(key: String, value: Any?) {
        // All three stores are written, so a later get or save sees this value.
        values[key] = value
        mutableFlows[key]?.value = value
        flows[key]?.value = value
    }
}
