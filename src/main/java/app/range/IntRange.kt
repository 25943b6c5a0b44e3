package app.range

/**
 * A range of values of type `Int`.
 */
class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    override fun equals(other: Any?): Boolean {
        // Every empty range equals every other, whatever its bounds: 1..0 equals 5..2.
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        // All empty ranges share -1 to stay consistent with equals.
        return if (isEmpty()) -1 else 31 * first + last
    }

    val endInclusive: Int
        get() = last

    override fun isEmpty(): Boolean = first > last

    val start: Int
        get() = first

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        private val EMPTY = IntRange(1, 0)

        val empty: IntRange
            get() = EMPTY
    }
}
