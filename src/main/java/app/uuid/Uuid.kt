package app.uuid

import java.io.Serializable

class Uuid private constructor(
    private val mostSignificantBits: Long,
    private val leastSignificantBits: Long
) : Comparable<Uuid>, Serializable {

    /**
     * Halves are compared as unsigned, so a value with the top bit set (negative as a Long) sorts
     * after 0x7FFF...; the order then follows the hex text.
     */
    override fun compareTo(other: Uuid): Int {
        return if (mostSignificantBits != other.mostSignificantBits) {
            mostSignificantBits.toULong().compareTo(other.mostSignificantBits.toULong())
        } else {
            leastSignificantBits.toULong().compareTo(other.leastSignificantBits.toULong())
        }
    }

    /**
     * srcStart and length count bytes of the Long, two hex chars each: bytes 0 to 3 fill positions
     * 0 to 7, so the first dash goes at 8.
     */
    fun toDashedString(): String {
        // Format of a dashed uuid: xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx
        val bytes = ByteArray(36)
        UuidCodec.writeBits(mostSignificantBits, bytes, 0, 0, 4)
        bytes[8] = '-'.code.toByte()
        UuidCodec.writeBits(mostSignificantBits, bytes, 9, 4, 6)
        bytes[13] = '-'.code.toByte()
        UuidCodec.writeBits(mostSignificantBits, bytes, 14, 6, 8)
        bytes[18] = '-'.code.toByte()
        UuidCodec.writeBits(leastSignificantBits, bytes, 19, 0, 2)
        bytes[23] = '-'.code.toByte()
        UuidCodec.writeBits(leastSignificantBits, bytes, 24, 2, 8)
        // The buffer holds one ASCII char per byte, so decoding gives exactly 36 chars.
        return bytes.decodeToString()
    }

    /** See [equals]. */
    override fun hashCode(): Int {
        // Equal Uuids always share a hash. Uuids whose halves are swapped also collide, and equals
        // tells them apart.
        return (mostSignificantBits xor leastSignificantBits).hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Uuid &&
            mostSignificantBits == other.mostSignificantBits &&
            leastSignificantBits == other.leastSignificantBits
    }

    override fun toString(): String = toDashedString()

    companion object {
        // The all-zero "nil" UUID.
        private val NIL: Uuid = Uuid(mostSignificantBits = 0, leastSignificantBits = 0)

        /**
         * Gets the UUID singleton nil value.
         */
        fun nil(): Uuid = NIL

        /**
         * Converts a UUID stored as [mostSignificantBits] and [leastSignificantBits] integer pair
         * into a [Uuid] instance.
         */
        fun of(mostSignificantBits: Long, leastSignificantBits: Long): Uuid {
            // All-zero input returns the shared NIL instance instead of a new object.
            return if (mostSignificantBits == 0L && leastSignificantBits == 0L) {
                nil()
            } else {
                Uuid(
                    mostSignificantBits = mostSignificantBits,
                    leastSignificantBits = leastSignificantBits
                )
            }
        }

        /**
         * Parses [uuidString] as a UUID string and returns the resulting [Uuid].
         *
         * @param [uuidString] a 36 character dashed hex string in the format
         * `xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx` or a 32 character hex string
         * `xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx` without the dashes (8-4-4-4-12).
         * @throws [IllegalArgumentException] if [uuidString] has neither of these lengths.
         */
        fun parse(uuidString: String): Uuid {
            // Only the length picks the format; any other length throws before parsing.
            return when (uuidString.length) {
                32 -> UuidCodec.fromHexString(uuidString)
                36 -> UuidCodec.fromHexDashString(uuidString)
                else -> throw IllegalArgumentException(
                    "Expected either a 36-char string " +
                        "in the standard hex-and-dash UUID format or a " +
                        "32-char hexadecimal string, " +
                        "but was \"${UuidKt.abbreviate(uuidString, 64)}\" of length " +
                        uuidString.length
                )
            }
        }
    }
}
