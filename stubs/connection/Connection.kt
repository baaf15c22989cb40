// Stand-in for the HTTP client's connection finder and route planning.
package connection

import java.io.IOException

interface ConnectionFinder {
    fun findConnection(): PooledConnection
    fun getRouteSource(): RouteSource
}

class PooledConnection(val route: String)

interface RouteSource

interface Plan {
    fun isReady(): Boolean
    fun connectTcp(): ConnectResult
    fun connectTlsEtc(): ConnectResult
    fun handleSuccess(): PooledConnection
}

/** Neither [nextPlan] nor [failure] set means the step succeeded. */
class ConnectResult(val plan: Plan, val nextPlan: Plan? = null, val failure: Throwable? = null)

/** Hands out deferred plans first, then one plan for each route. */
class RouteScheduler(val call: Call, routes: List<Plan>) : RouteSource {
    fun interface Call {
        fun isCanceled(): Boolean
    }

    val deferredPlans = ArrayDeque<Plan>()
    private val routes = ArrayDeque(routes)

    fun plan() = deferredPlans.removeFirstOrNull() ?: routes.removeFirstOrNull() ?: throw IOException("No route left")

    fun hasNext(failedConnection: PooledConnection?) = deferredPlans.isNotEmpty() || routes.isNotEmpty()
}
