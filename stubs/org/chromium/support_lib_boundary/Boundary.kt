// Stand-in for the WebView support library's boundary interfaces.
package org.chromium.support_lib_boundary

import java.lang.reflect.InvocationHandler

interface StaticsBoundaryInterface

interface WebkitToCompatConverterBoundaryInterface

interface WebViewProviderFactoryBoundaryInterface {
    val statics: InvocationHandler?
    val webkitToCompatConverter: InvocationHandler?
    val supportedFeatures: Array<String>
}
