// Stand-in for the media library's cue lists.
package text

interface CueList {
    fun getNextEventTimeIndex(timeUs: Long): Int
    fun getEventTime(index: Int): Long
    fun getEventTimeCount(): Int
    fun getCues(timeUs: Long): List<*>
}
