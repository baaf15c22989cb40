// Stand-in for AndroidX WebKit's provider factory.
package webview

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/**
 * Declares only the statics, converter and supported-features getters, with no implementation.
 */
interface ProviderFactory {
    fun getStatics(): StaticsBoundaryInterface
    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
    fun getSupportedFeaturesArray(): Array<String>
}
