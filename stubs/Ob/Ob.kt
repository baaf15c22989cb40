// Stand-in for the serialization library's JSON checks and messages.
package Ob

object h_2 {
    fun h(descriptor: Kb.f_2, json: Nb.c_2) {}

    fun d(offset: Int, message: String, path: String?, input: CharSequence?, hint: String?) = buildString {
        if (offset >= 0) append("At offset $offset: ")
        append(message)
        if (path != null) append(" at path: $path")
        if (hint != null) append("\n$hint")
        if (input != null) append("\nJSON input: $input")
    }
}
