package app.async

/** Keeps the strings it receives, in order. */
class w_2 {
    val received = ArrayList<String>()

    fun f(value: String) {
        received += value
    }
}
