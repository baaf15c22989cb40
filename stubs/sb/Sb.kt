// Stand-in for the UI toolkit's scope contexts.
package sb

class d_2(val name: String)
