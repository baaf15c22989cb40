// Stand-in for the Kotlin runtime's captured-variable refs.
package kotlin.jvm.internal

class x_2 {
    var m: Any? = null
}

class v_2 {
    var m = false
}

class e_2
