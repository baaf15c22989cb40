// Stand-in for the push SDK's keys.
package q4

class g_2(val id: String)
