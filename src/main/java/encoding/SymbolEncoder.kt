package encoding

/**
 * Encodes the characters at the context's position into codewords.
 */
interface SymbolEncoder {
    fun writeString(message: EncoderContext)
}
