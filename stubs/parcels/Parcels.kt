// Stand-in for the common library's parcel writer.
package parcels

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    fun writeBinder(parcel: Parcel, binder: IBinder?) = parcel.writeStrongBinder(binder)

    /** Writes 1 and the value, or 0 for null. */
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        parcel.writeInt(if (value == null) 0 else 1)
        value?.writeToParcel(parcel, 0)
    }
}
