// Stand-in for the media library's chunked source reader.
package io

import buffers.Chunk
import java.io.IOException

class SourceReader(private val bytes: ByteArray, private val chunkSize: Int = 4096) {
    var position = 0

    fun read(position: Int) =
        if (position !in bytes.indices) null else Chunk(position, bytes.copyOfRange(position, minOf(bytes.size, position + chunkSize)))

    fun skip(count: Int) {
        position += count
    }

    @Throws(IOException::class)
    fun length() = bytes.size.toLong()
}
