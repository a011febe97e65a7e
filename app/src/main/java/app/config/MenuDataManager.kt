/*
 * Holds the last home data; parseHomeData rebuilds from it the menu map by id and each category's
 * ordered sub-menu ids, so after setHomeData the maps stay stale until parse runs.
 */
package app.config

import com.belrenor.vdapi.model.HomeData
import com.belrenor.vdapi.model.MenuData
import java.util.LinkedList

/**
 * The home data and the maps made from it: home rows by menu id, and each side-menu category's
 * sub-menu ids in order.
 */
object MenuDataManager {
    var homeData: HomeData? = null
        private set
    private val menuMap = LinkedHashMap<String, MenuData>()
    private val subMenuMap = LinkedHashMap<String, ArrayList<String>>()

    fun setHomeData(data: HomeData?) {
        homeData = data
    }

    fun parseHomeData() {
        // Clearing first drops ids missing from the new data; with null home data both maps end
        // empty.
        menuMap.clear()
        subMenuMap.clear()
        homeData?.subMenuItemsAppHome?.forEach { menuMap[it.id.toString()] = it }
        homeData?.menu?.forEach { menu ->
            subMenuMap[menu.getId().toString()] = ArrayList(menu.submenu_items.orEmpty().map { it.id.toString() })
        }
    }

    fun getMenuList(): LinkedList<MenuData> = homeData?.subMenuItemsAppHome ?: LinkedList()

    fun getMenuMap() = LinkedHashMap(menuMap)

    fun getSubMenuMap() = LinkedHashMap(subMenuMap)
}
