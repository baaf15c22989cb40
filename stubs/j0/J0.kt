// Stand-in for the UI toolkit's value parts.
package j0

class f_2(val id: String)

class c_2(val id: String)
