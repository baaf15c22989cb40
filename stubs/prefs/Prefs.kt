// Stand-in for the preferences library's value reader.
package prefs

interface ValueReader {
    suspend fun readData(): Any?
}
