// Stand-in for the push SDK's entries.
package p3

class d_2(val id: String)
