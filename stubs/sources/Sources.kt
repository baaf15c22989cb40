// Stand-in for the media library's source groups.
package sources

class SourceGroup(val entries: List<Any?>)
