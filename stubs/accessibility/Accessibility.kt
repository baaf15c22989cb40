// Stand-in for AndroidX accessibility node providers, forwarding to the Holder that creates them.
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.network.Holder

class NodeInfo(val info: AccessibilityNodeInfo)

/**
 * Unlike AndroidX, this stub does not forward text search, so the platform's
 * findAccessibilityNodeInfosByText default returns null.
 */
open class NodeProviderLegacy(val compat: Holder) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int) = compat.createAccessibilityNodeInfo(virtualViewId)?.info

    override fun findFocus(focus: Int) = compat.findFocus(focus)?.info

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?) =
        compat.performAction(virtualViewId, action, arguments)
}

class NodeProviderApi26(compat: Holder) : NodeProviderLegacy(compat) {
    override fun addExtraDataToAccessibilityNodeInfo(id: Int, info: AccessibilityNodeInfo, key: String, arguments: Bundle?) =
        compat.addExtraDataToAccessibilityNodeInfo(id, NodeInfo(info), key, arguments)
}
