/*
 * Adds a suppressed exception to a Throwable through an addSuppressed method found by reflection.
 * The lookup happens once, on first use of the private object. If no such method exists, the call
 * does nothing.
 */
package app.util.suppression

import java.lang.reflect.Method
import r7.b_2
import r7.c_2

abstract class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Each call returns a new b_2, and subclasses may override this.
     */
    open fun getStrategy(): c_2 = b_2()

    // Throwable's suppression methods, looked up by reflection; null where absent
    private object SuppressionMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            // Matches only the overload whose single parameter is exactly Throwable.
            it.name == "addSuppressed" &&
            it.parameterTypes.run { singleOrNull() == Throwable::class.java }
        }

        @Suppress("unused")
        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }
}
