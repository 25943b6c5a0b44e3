/*
 * Float helpers for angles, interpolation and searching, with vectors held as Long values built by
 * androidx.collection.i_2.b and read through PointOps.
 */
package app.geometry

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private val ZERO = androidx.collection.i_2.b(0f, 0f)

val PI = kotlin.math.PI.toFloat()

val TAU = 2 * PI

/**
 * atan2 gives a value in (-π, π]. Adding TAU and taking the remainder moves it into [0, TAU): (0,
 * -1) gives -π/2, then 3π/2 ≈ 4.712.
 */
fun normalizedAngle(x: Float, y: Float): Float = atan2(y.toDouble(), x.toDouble()).toFloat().let { (it + TAU) % TAU }

fun unitVector(angle: Float): Long =
    angle.toDouble().let { a : Double -> androidx.collection.i_2.b(cos(a).toFloat(), sin(a).toFloat()) }

fun normalize(x: Float, y: Float): Long =
    length(x, y).also { require(it > 0f) { "Required distance greater than zero" } }.let { androidx.collection.i_2.b(x / it, y / it) }

fun length(x: Float, y: Float): Float = sqrt((x * x + y * y).toDouble()).toFloat()

fun lengthSquared(x: Float, y: Float): Float = x * x + y * y

/**
 * Returns the argument of the minimum of [f] over [min]..[max], assuming [f] is unimodal. Produces a final interval
 * of size no greater than [tolerance].
 */
inline fun ternarySearch(min: Float, max: Float, tolerance: Float, f: FloatFunction): Float {
    var low = min
    var high = max
    while (high - low > tolerance) {
        val m1 = (2 * low + high) / 3
        val m2 = (2 * high + low) / 3
        // Each pass keeps two thirds of the interval: with 0..9, m1 = 3 and m2 = 6, and f(3) <
        // f(6) shrinks it to 0..6.
        if (f.evaluate(m1) < f.evaluate(m2)) high = m2 else low = m1
    }
    return (low + high) / 2
}

fun lerp(start: Float, stop: Float, fraction: Float): Float = (1 - fraction) * start + fraction * stop

/**
 * Kotlin's % keeps the dividend's sign, hence the second remainder: -1 with period 360 gives -1,
 * then 359, then 359.
 */
fun wrap(value: Float, period: Float): Float = (value % period + period) % period

fun polarOffset(distance: Float, angle: Float, offset: Long = ZERO): Long =
    PointOps.plus(PointOps.times(unitVector(angle), distance), offset)

fun Long.perpendicular(): Long = androidx.collection.i_2.b(-PointOps.getY(this), PointOps.getX(this))

fun square(f: Float): Float = f * f
