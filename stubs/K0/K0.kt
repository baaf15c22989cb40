// Stand-in for the UI toolkit's resolved text style.
package K0

class T_2(val values: Map<String, Any?>) {
    companion object {
        val a = T_2(mapOf("color" to 0xFF000000L, "fontSize" to 14f))
    }
}
