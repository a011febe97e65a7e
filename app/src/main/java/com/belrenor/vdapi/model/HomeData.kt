/*
 * Home screen payload of menu items, channels, highlight banners and submenu items, read through
 * getters only. The menu getter may rewrite its backing list whenever it is read.
 */
package com.belrenor.vdapi.model

import app.config.AppConfig
import java.util.LinkedList

class HomeData {
    // when the flag is on, menus whose grid template mentions movies are dropped
    var menu: LinkedList<MenuItem>? = null
        get() {
            val cloneMenu = field
            // The filtered list is written back to field, so later reads filter the already
            // filtered list. Items with a null template_grid are dropped too. The contains check
            // is case-sensitive, so "Movies" stays.
            if (AppConfig.featureFlags.isEnabled && cloneMenu != null) {
                val newMenu = LinkedList<MenuItem>()
                for (i in cloneMenu.indices) {
                    val item = cloneMenu[i]
                    val templateGrid = item.template_grid
                    if (templateGrid != null && !templateGrid.contains("movies"))
                        newMenu.add(item)
                }
                field = newMenu
            }
            return field
        }
        private set
    var channels: Channels? = null
        private set
    private var Highlight_banners: BannerHomeItem? = null
    val highlightBanners: BannerHomeItem?
        get() = Highlight_banners
    private var submenu_items_app_home: LinkedList<MenuData>? = null
    val subMenuItemsAppHome: LinkedList<MenuData>?
        get() = submenu_items_app_home
}
