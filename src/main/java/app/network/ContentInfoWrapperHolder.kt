package app.network

import android.content.ClipData
import android.view.ContentInfo

/** A read-only view of a platform ContentInfo. */
interface ContentInfoWrapperHolder {
    fun getContentInfo(): ContentInfo
    fun getSource(): Int
    fun getClip(): ClipData
    fun getFlags(): Int
}
