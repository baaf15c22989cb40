// Stand-in for the push SDK's core, keeping the latest values it was given.
package com.onesignal.internal

import com.onesignal.user.internal.d_2
import com.onesignal.user.internal.e_2

class c_2 {
    var e: e_2.a? = null
    var d: d_2.a? = null

    companion object {
        fun a(core: c_2, value: e_2.a) {
            core.e = value
        }

        fun b(core: c_2, value: d_2.a) {
            core.d = value
        }
    }
}
