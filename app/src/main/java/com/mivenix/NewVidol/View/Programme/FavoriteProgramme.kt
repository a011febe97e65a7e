package com.mivenix.NewVidol.View.Programme

import java.io.Serializable

/**
 * A favourite programme or event. Grid cards show the image in their title slot and the name in
 * their label slot.
 */
data class FavoriteProgramme(val id: Int, val type: String, val name: String?, val image: String?) : Serializable {
    val title get() = image
    val label get() = name
}
