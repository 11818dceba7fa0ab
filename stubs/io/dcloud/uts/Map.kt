// Stand-in for the host app's UTS runtime (io.dcloud.uts): the script Map. It keeps insertion
// order and may be used from the listen thread and the caller's thread at once.
package io.dcloud.uts

import java.util.Collections
import java.util.LinkedHashMap

open class Map<K, V>() {
    private val entries: MutableMap<K, V> = Collections.synchronizedMap(LinkedHashMap<K, V>())

    /** Fills the map from [key, value] pairs. */
    @Suppress("UNCHECKED_CAST")
    constructor(pairs: UTSArray<UTSArray<Any?>>) : this() {
        for (pair in pairs) {
            entries.put(pair[0] as K, pair[1] as V)
        }
    }

    val size: Int
        get() = entries.size

    fun get(key: K): V? = entries.get(key)

    fun set(key: K, value: V): Map<K, V> {
        entries.put(key, value)
        return this
    }

    fun delete(key: K): Boolean = entries.remove(key) != null

    fun clear() {
        entries.clear()
    }

    /** Calls back with (value, key) in insertion order, over a copy taken at the call. */
    fun forEach(callback: (V, K) -> Unit) {
        val copy = synchronized(entries) { entries.entries.map { it.toPair() } }
        for ((key, value) in copy) {
            callback(value, key)
        }
    }
}
