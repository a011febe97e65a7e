/*
 * Holds app-wide configuration in static state and pushes home-screen menu data into the menu
 * managers. The settings and preview-time objects are created lazily on first read, and
 * setConfigSettingInfo can replace the settings object. applyHomeData can strip blocked player
 * items from the home data in place, then hands the data to MenuDataManager to parse and copies
 * the parsed menu and sub-menu maps into MenuCache.
 */
package app.config;

import android.content.Context;

import app.device.DeviceUtils;

import com.belrenor.vdapi.model.ConfigSettingInfo;
import com.belrenor.vdapi.model.CustomPlayer;
import com.belrenor.vdapi.model.HomeData;
import com.belrenor.vdapi.model.MenuData;
import com.belrenor.vdapi.model.SubMenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ConfigManager {

    private static ConfigSettingInfo configSettingInfo;
    private static ConfigSettingInfo.PreViewTime preViewTime;

    /**
     * Creates an empty settings object on first call, so this returns null only if
     * setConfigSettingInfo stored null.
     */
    public static ConfigSettingInfo getConfigSettingInfo() {
        if ( configSettingInfo == null )
            configSettingInfo = new ConfigSettingInfo();
        return configSettingInfo;
    }

    /**
     * Reads MenuDataManager's list directly, not the maps copied into MenuCache.
     */
    public static LinkedList<MenuData> getMenuData() {
        return MenuDataManager.INSTANCE.getMenuList();
    }

    public static ConfigSettingInfo.PreViewTime getPreViewTime() {
        if ( preViewTime == null )
            preViewTime = new ConfigSettingInfo.PreViewTime();
        return preViewTime;
    }

    /**
     * Mutates homeData in place and returns the same object: in each app-home menu, items whose
     * custom player id equals DeviceUtils.blockedPlayerId are removed, while null menus, null
     * items and items without a player are skipped.
     */
    private static HomeData removeBlockedItems(HomeData homeData) {
        LinkedList<MenuData> appHome = homeData.getSubMenuItemsAppHome();

        if (appHome != null) {

            for (MenuData subMenuData : appHome) {

                if (subMenuData == null) continue;

                ArrayList<SubMenuItem> items = subMenuData.getItems();

                if (items != null) {

                    // Removal goes through the iterator so the list can shrink while it is walked
                    // without a ConcurrentModificationException.
                    Iterator<SubMenuItem> iterator = items.iterator();

                    while (iterator.hasNext()) {
                        SubMenuItem item = iterator.next();

                        if ( item == null) continue;

                        CustomPlayer player = item.getCustom_player();

                        if (player != null) {

                            //filter out a blocked item
                            if ( player.getPlayerid() == DeviceUtils.blockedPlayerId) {
                                iterator.remove();
                            }
                        }
                    }
                }

            }

        }

        return homeData;
    }

    public static void setConfigSettingInfo(ConfigSettingInfo configSettingInfo) {
        ConfigManager.configSettingInfo = configSettingInfo;
    }

    public static void applyHomeData(Context context, HomeData homeData) {
        if ( context == null || homeData == null ) return;

        // Filtering runs before setHomeData so the parse never sees blocked items.
        if ( DeviceUtils.filterBlocked ) {
            removeBlockedItems(homeData);
        }

        MenuDataManager.INSTANCE.setHomeData(homeData);
        MenuDataManager.INSTANCE.parseHomeData();

        // The maps are read only after parseHomeData, so MenuCache receives the result of this
        // parse.
        LinkedHashMap<String, MenuData> menuMap = MenuDataManager.INSTANCE.getMenuMap();

        MenuCache.INSTANCE.setMenuMap(menuMap);

        LinkedHashMap<String, ArrayList<String>> subMenuMap = MenuDataManager.INSTANCE.getSubMenuMap();
        MenuCache.INSTANCE.setSubMenuMap(subMenuMap);
    }

}
