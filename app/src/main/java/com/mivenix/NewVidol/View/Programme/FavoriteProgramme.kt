/*
 * A favourite's id, type, name and image, kept on the device as one JSON list in preferences;
 * loadStored parses that list and saveStored writes a whole list as JSON under the same key, so
 * callers load, change and save the full list.
 */
package com.mivenix.NewVidol.View.Programme

import android.content.Context
import app.device.PrefsHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * A favourite programme or event. Grid cards show the image in their title slot and the name in
 * their label slot.
 */
data class FavoriteProgramme(val id: Int, val type: String, val name: String?, val image: String?) : Serializable {
    val title get() = image
    val label get() = name

    companion object {
        /** The favourites kept on the device while logged out. */
        fun loadStored(context: Context): MutableList<FavoriteProgramme> {
            val json = PrefsHelper(context).getValue(PrefsHelper.favoriteProgrammesPref, "string", PrefsHelper.favoriteProgrammesList, null) as String?
            return Gson().fromJson<MutableList<FavoriteProgramme>>(json, object : TypeToken<MutableList<FavoriteProgramme>>() {}.type) ?: mutableListOf()
        }

        fun saveStored(context: Context, list: List<FavoriteProgramme>) {
            PrefsHelper(context).saveValues(PrefsHelper.favoriteProgrammesPref, hashMapOf<String, Any>(PrefsHelper.favoriteProgrammesList to Gson().toJson(list)), "string")
        }
    }
}
