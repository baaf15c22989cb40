// Stand-in for the UI toolkit's pointer input events.
package input

import pointer.PointerSample

class PointerInput(val pointers: List<PointerSample>)
