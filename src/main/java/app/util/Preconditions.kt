/*
 * Throws the standard exception each method names, with the given message. The Nothing return type
 * lets callers use these methods as expressions, for example after ?:.
 */
package app.util

object Preconditions {
    fun throwIllegalArgument(message: String): Nothing {
        throw IllegalArgumentException(message)
    }

    fun throwIllegalState(message: String): Nothing {
        throw IllegalStateException(message)
    }

    fun throwIndexOutOfBounds(message: String): Nothing {
        throw IndexOutOfBoundsException(message)
    }

    fun throwNoSuchElement(message: String): Nothing {
        throw NoSuchElementException(message)
    }
}
