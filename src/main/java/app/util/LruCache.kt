/*
 * Keeps entries in access order, so get and put move a key to the end and entries iterate from
 * least to most recently used.
 */
package app.util

class LruCache(initialCapacity: Int, loadFactor: Float) {
    /**
     * The third argument, true, selects access order rather than insertion order.
     */
    private val map: MutableMap<Any, Any> = LinkedHashMap(initialCapacity, loadFactor, true)
    operator fun get(key: Any): Any? {
        return map[key]
    }

    val entries: Set<Map.Entry<Any, Any>>
        get() = map.entries

    val isEmpty: Boolean
        get() = map.isEmpty()

    fun put(key: Any, value: Any): Any? {
        return map.put(key, value)
    }

    fun remove(key: Any): Any? {
        return map.remove(key)
    }
}
