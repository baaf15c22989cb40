// Stand-in for the UI toolkit's callback slots.
package e

class e_2 {
    var c: nb.a? = null
}

class i_2 {
    var d: nb.e_2? = null
}
