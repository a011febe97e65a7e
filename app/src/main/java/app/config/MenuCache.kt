/*
 * Keeps the home menus and an integer-keyed copy of the sub-menu order.
 */
package app.config

import com.belrenor.vdapi.model.MenuData

/**
 * The menus of the home data as the category pages read them: sub-menu ids in order by menu id.
 */
object MenuCache {
    private var menuMap: Map<String, MenuData> = emptyMap()
    private var menuOrder: Map<Int, List<Int>> = emptyMap()

    fun setMenuMap(map: LinkedHashMap<String, MenuData>) {
        menuMap = map
    }

    fun setSubMenuMap(map: LinkedHashMap<String, ArrayList<String>>) {
        // "5" to ["7","9"] becomes 5 to [7, 9]; non-numeric text makes toInt throw.
        menuOrder = map.entries.associate { (id, subIds) -> id.toInt() to subIds.map { it.toInt() } }
    }

    fun getMenuOrder() = menuOrder
}
