// Stand-in for the app framework's config values.
package n9

class Q0_2(val g: Any?)

/** [g] is a permission name. */
class T0_2(val g: String?)
