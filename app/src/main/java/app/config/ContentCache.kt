/*
 * Shared static holders for the rank and hot lists: setters swap in the caller's list by reference
 * and getters return that same mutable list, empty until first set.
 */
package app.config

import com.belrenor.vdapi.model.Hot
import com.belrenor.vdapi.model.Rank
import java.util.LinkedList

/**
 * The rank and hot lists, loaded at start-up and by the rank screen.
 */
object ContentCache {
    private var rank = LinkedList<Rank>()
    private var hot = LinkedList<Hot>()

    @JvmStatic fun getRank() = rank
    @JvmStatic fun setRank(list: LinkedList<Rank>) { rank = list }
    @JvmStatic fun getHot() = hot
    @JvmStatic fun setHot(list: LinkedList<Hot>) { hot = list }
}
