// Stand-in for the host app's UTS runtime (io.dcloud.uts): script number rules for Kotlin's
// Number. Integer operands give an integer result; any other operand makes it a Double.
package io.dcloud.uts

private fun Number.isWhole(): Boolean = this is Int || this is Long || this is Short || this is Byte

private fun combine(a: Number, b: Number, whole: (Long, Long) -> Long, real: (Double, Double) -> Double): Number {
    if (!a.isWhole() || !b.isWhole()) return real(a.toDouble(), b.toDouble())
    val result = whole(a.toLong(), b.toLong())
    return if (result >= Int.MIN_VALUE && result <= Int.MAX_VALUE) result.toInt() else result
}

operator fun Number.plus(other: Number): Number = combine(this, other, { a, b -> a + b }, { a, b -> a + b })

operator fun Number.minus(other: Number): Number = combine(this, other, { a, b -> a - b }, { a, b -> a - b })

operator fun Number.compareTo(other: Number): Int =
    if (isWhole() && other.isWhole()) toLong().compareTo(other.toLong()) else toDouble().compareTo(other.toDouble())

fun numberEquals(a: Number, b: Number): Boolean = a.compareTo(b) == 0

/** As in JavaScript: a whole value prints without a fraction in the given radix. */
fun Number.toString(radix: Int): String {
    val value = toDouble()
    if (isWhole() || (value == kotlin.math.floor(value) && !value.isInfinite())) {
        return java.lang.Long.toString(toLong(), radix)
    }
    return value.toString()
}

object Math {
    fun min(a: Number, b: Number): Number = if (a <= b) a else b

    /** Rounds half up, as JavaScript does. */
    fun round(x: Number): Number = kotlin.math.floor(x.toDouble() + 0.5).toLong()
}
