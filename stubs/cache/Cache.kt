// Stand-in for the animation library's cache context.
package cache

import android.content.Context

class CacheContext(val context: Context)
