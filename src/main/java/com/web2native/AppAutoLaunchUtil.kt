package com.web2native

import android.content.Context
import android.content.Intent

/** Leads the user to the phone's auto-launch settings. */
class AppAutoLaunchUtil(val context: Context) {
    companion object {
        @JvmStatic
        fun b(util: AppAutoLaunchUtil, intent: Intent): Any? {
            util.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return Xa.B_2.a
        }

        /** Marks the prompt handled. */
        @JvmStatic
        fun a(util: AppAutoLaunchUtil, ref: kotlin.jvm.internal.v_2): Any? {
            ref.m = true
            return Xa.B_2.a
        }
    }
}
