// Stand-in for the media library's data chunks.
package buffers

class Chunk(val offset: Int, val data: ByteArray)
