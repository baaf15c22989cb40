// Stand-in for the UI toolkit's counter holder.
package unnamed

class c_2(val n: Any?)
