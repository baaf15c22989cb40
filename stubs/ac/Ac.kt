// Stand-in for the HTTP client's platform log; level 4 is INFO.
package ac

class e_2 {
    val logs = ArrayList<Triple<String, Int, Throwable?>>()

    fun j(message: String, level: Int, t: Throwable?) {
        logs += Triple(message, level, t)
    }

    companion object {
        val a_3 = e_2()
    }
}
