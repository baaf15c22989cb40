package app.network

import android.content.ClipData
import android.view.ContentInfo

/** A read-only view of a platform ContentInfo. */
interface ContentInfoWrapperHolder {
    fun getContentInfo(): ContentInfo
    fun getSource2(): Int
    fun getClip2(): ClipData
    fun getFlags2(): Int
}
