// Stand-in for the services library's remote operations.
package remote

interface RemoteOperation {
    fun accept(client: Any?, callback: Any?)
}
