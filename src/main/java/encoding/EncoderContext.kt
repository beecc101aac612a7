package encoding

import com.google.zxing.datamatrix.encoder.SymbolInfo

/**
 * The state of one Data Matrix encoding run: the text, the read position, the codewords written
 * so far, the encoding mode to switch to next and the symbol size that fits them.
 */
class EncoderContext(val text: String) {

    val codewords = StringBuilder(text.length)

    @JvmField
    var pos = 0

    /** The mode the next encoder should switch to, or -1 to stay. */
    @JvmField
    var newEncoding = -1

    lateinit var symbolInfo: SymbolInfo
        private set

    fun currentChar(): Char = text[pos]

    fun hasMoreCharacters(): Boolean = pos < text.length

    fun codewordCount(): Int = codewords.length

    fun writeCodeword(codeword: Char) {
        codewords.append(codeword)
    }

    /**
     * Picks the smallest symbol that holds len codewords, keeping the current one while it still
     * has room.
     */
    fun updateSymbolInfo(len: Int) {
        if (!::symbolInfo.isInitialized || len > symbolInfo.dataCapacity) {
            symbolInfo = SymbolInfo.lookup(len)
        }
    }
}
