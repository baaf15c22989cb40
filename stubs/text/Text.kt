// Stand-in for the media library's cue lists.
package text

interface CueList {
    fun checkOffset(offset: Long): Int
    fun getZeroOffset(i: Int): Long
    fun getOneValue(): Int
    fun getListAt(representation: Long): List<*>
}
