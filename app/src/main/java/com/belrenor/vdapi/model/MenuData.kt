/*
 * Holds one menu entry as a Serializable bean, with JvmName annotations fixing the accessor names
 * that Java callers see for several fields. clone copies another instance's fields into this one,
 * and equals compares two instances by their Gson JSON form.
 */
package com.belrenor.vdapi.model

import com.google.gson.Gson

import java.io.Serializable
import java.util.ArrayList

class MenuData : Serializable {
    var id: Int = 0
    var name: String? = null
    var long_name: String? = null
    private var template_grid: String? = null
    var image_url: String? = null
    @get:JvmName("getapp_image_url")
    @set:JvmName("setapp_image_url")
    var app_image_url: String? = null
    var type: String? = null
    /**
     * Java sees this field's accessors as getItems and setItems.
     */
    @get:JvmName("getItems")
    @set:JvmName("setItems")
    var item: ArrayList<SubMenuItem>? = null
    @get:JvmName("getMenuItemId")
    @set:JvmName("setMenuItemId")
    var menu_item_id: Int = -1
    @get:JvmName("getMenuItemName")
    @set:JvmName("setMenuItemName")
    var menu_item_name: String? = null

    /**
     * A null template_grid is returned as an empty string, so callers never receive null.
     */
    fun getTemplate_grid(): String {
        return template_grid ?: ""
    }

    fun setTemplate_grid(template_grid: String?) {
        this.template_grid = template_grid
    }

    /**
     * Copies into this instance in place, and a null other leaves it unchanged. menu_item_id,
     * menu_item_name and synopsis are not copied.
     */
    fun clone(other: MenuData?) {
        if (other != null) {
            this.id = other.id
            this.name = other.name
            this.long_name = other.long_name
            this.template_grid = other.template_grid
            this.image_url = other.image_url
            this.app_image_url = other.app_image_url
            this.type = other.type

            // A null or empty source list leaves this.item as it was. Otherwise a new ArrayList
            // holds the same SubMenuItem references, so changes to the list stay separate but
            // changes to the elements are shared.
            if (other.item != null && !other.item!!.isEmpty())
                this.item = ArrayList(other.item)
        }
    }

    private var synopsis: String? = null
    /**
     * Takes MenuData?, so it overloads rather than overrides Any.equals. Gson also serializes
     * private fields such as template_grid and synopsis, and the two JSON strings must match
     * exactly.
     */
    fun equals(other: MenuData?): Boolean {
        if (other == null)
            return false

        val json1 = Gson().toJson(this)
        val json2 = Gson().toJson(other)

        return (json1 != null && json2 != null && json1 == json2)
    }
}
