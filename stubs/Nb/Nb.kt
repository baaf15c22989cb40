// Stand-in for the serialization library's JSON instance, alternative names and exceptions.
package Nb

class c_2

class u_2(private val n: Array<String>?) {
    fun names() = n
}

class k_2(message: String, val offset: Int, val shortMessage: String) : RuntimeException(message)
