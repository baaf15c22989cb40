// Stand-in for AndroidX WebKit's boundary interface reflection.
package boundary

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryReflection {
    @Suppress("UNCHECKED_CAST")
    fun <T> castTo(cls: Class<T>, handler: InvocationHandler?): T? =
        handler?.let { Proxy.newProxyInstance(cls.classLoader, arrayOf(cls), it) as T }
}
