// Stand-in for the UI toolkit's float state.
package Ab

class l {
    var value = 0f

    fun j(v: Float) {
        value = v
    }
}
