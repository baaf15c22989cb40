// Stand-in for AndroidX AppCompat's menu model.
package menu

class MenuModel

interface MenuCallback {
    fun onPrepareMenu(menuBuilder: MenuModel)
}
