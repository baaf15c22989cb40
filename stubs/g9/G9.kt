// Stand-in for the app's context wrapper and network callback.
package g9

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager

class e0_2(base: Context?) : ContextWrapper(base)

class V_2 : ConnectivityManager.NetworkCallback()
