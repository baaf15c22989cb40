// Stand-in for the app framework's connectivity holder.
package q5

class j_2(val n: Any?)
