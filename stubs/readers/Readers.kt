// Stand-in for the metrics library's registered readers.
package readers

import views.ViewRegistry

class RegisteredReader(val viewRegistry: ViewRegistry)
