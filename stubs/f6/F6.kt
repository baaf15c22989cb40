// Stand-in for AndroidX Core's permission check.
package f6

import android.content.Context
import android.content.pm.PackageManager

object b_2 {
    /** True while the permission is not yet granted. */
    fun c(context: Context, id: String) = context.checkSelfPermission(id) != PackageManager.PERMISSION_GRANTED
}
