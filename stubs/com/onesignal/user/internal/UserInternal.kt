// Stand-in for the push SDK's user model values.
package com.onesignal.user.internal

class e_2 {
    class a
}

class d_2 {
    class a
}
