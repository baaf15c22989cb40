// Stand-in for AndroidX AppCompat's toolbar callbacks.
package widget

import android.view.MenuItem
import menu.MenuModel

interface ToolbarCallback {
    fun onMenuItemClick(menuBuilder: MenuModel, item: MenuItem): Boolean
}
