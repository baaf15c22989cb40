// Stand-in for the material library's hide action.
package T

class z_2(val a: S.v1_2, val cont: Any?) : nb.e_2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        a.visible = false
        return Xa.B_2.a
    }
}
