/*
 * Holds a menu item with its submenu list, keeping id as a string and home as a nullable flag
 * behind accessors that convert them.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

class MenuItem : Serializable {
    private var id: String? = null
    var name: String? = null
    var template_grid: String? = null
    var icon: ByteArray? = null
    var icon_url: String? = null
    var updated_at: String? = null
    var created_at: String? = null
    private var home: Boolean? = false
    var submenu_items: LinkedList<SubMenuItem>? = null
    /**
     * JvmName keeps the Java getter named isheaderLayout.
     */
    @get:JvmName("isheaderLayout")
    var isheaderLayout: Boolean = false


    /**
     * Parses the string id as an Int: "42" gives 42, while null gives 0, and "abc" gives 0 after
     * the parse exception is printed.
     */
    fun getId(): Int {
        if (id != null) {
            try {

                return Integer.parseInt(id)
            } catch (nfe: NumberFormatException) {
                println("Could not parse $nfe")
            }

        }
        return 0
    }

    fun getIdString(): String? {
        return id
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun setHome(home: Boolean?) {
        this.home = home
    }

    /**
     * A null home reads as false. Otherwise the value's runtime class picks the rule: an Int is
     * true only when it is 1, a String only when it is "1", and a Boolean is returned as is. Any
     * other class yields false.
     */
    val isHome: Boolean
        get() {
            if (home != null) {
                if (home!!.javaClass == Int::class.javaPrimitiveType) {
                    return home as Int == 1
                } else if (home!!.javaClass == String::class.java) {
                    if (home != null)
                        if (home?.equals("1")!!)
                            return true
                    return false
                } else if (home!!.javaClass == Boolean::class.javaObjectType) {
                    return home as Boolean
                }
            }
            return false
        }
}
