// Stand-in for the services library's remote client, binder stub and status callback.
package playservices

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import tasks.TaskSource

class ServiceApi

class ServiceRequest(val extras: Bundle? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeBundle(extras)
}

class ServiceClient(private val service: Any?) {
    fun t(): Any? = service ?: throw IllegalStateException("Not connected")
}

class ServiceStub(private val remote: IBinder, private val descriptor: String) {
    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun transact(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}

/** Completes [source] with the status the remote side sends back: 0 succeeds. */
class StatusCallback(val source: TaskSource, val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        if (status == 0) source.setResult(null) else source.setException(Exception("Status $status"))
        return true
    }
}
