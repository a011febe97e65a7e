/*
 * Read live from the home data; null until that data is set.
 */
package app.core.module

import app.config.MenuDataManager

/**
 * The side menu's categories from the home data.
 */
object DVModule {
    val menuList get() = MenuDataManager.homeData?.menu
}
