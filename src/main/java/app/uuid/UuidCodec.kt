package app.uuid

/**
 * Helpers converting between [Uuid] instances and their hexadecimal string forms.
 */
internal object UuidCodec {
    /**
     * Writes part of [value] as hexadecimal characters into [dst], starting at [dstOffset].
     */
    fun writeBits(value: Long, dst: ByteArray, dstOffset: Int, srcStart: Int, length: Int)
        = UuidKt.writeBits(value, dst, dstOffset, srcStart, length)

    /**
     * Converts the hexadecimal string [hexString] into a [Uuid].
     */
    fun fromHexString(hexString: String): Uuid
        = UuidKt.fromHexString(hexString)

    /**
     * Converts the hexadecimal string [hexDashString] into a [Uuid].
     */
    fun fromHexDashString(hexDashString: String): Uuid
        = UuidKt.fromHexDashString(hexDashString)
}
