// Stand-in for the media player library's renderer tasks.
package render

class RendererTask(val renderer: Any?)
