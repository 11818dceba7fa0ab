// Stand-in for the host app's UTS runtime (io.dcloud.uts): the script array type, a list
// with the JavaScript members that the plug-in calls.
package io.dcloud.uts

open class UTSArray<T> : ArrayList<T>() {
    val length: Number
        get() = size

    fun push(vararg items: T): Number {
        addAll(items)
        return size
    }

    fun join(separator: String): String = joinToString(separator)

    operator fun get(index: Number): T = get(index.toInt())
}

fun <T> _uA(vararg items: T): UTSArray<T> {
    val array = UTSArray<T>()
    array.addAll(items)
    return array
}
