/*
 * Joins both default channel lists into a new list, a missing group counting as empty; null only
 * when home data or its channels are absent.
 */
package app.core.data.channel

import app.config.MenuDataManager
import com.belrenor.vdapi.model.ChannelItem
import java.util.LinkedList

/**
 * The live channels of the home data, Taiwan's then overseas; a fresh list on every call.
 */
object ChannelConfig {
    fun loadChannels(): LinkedList<ChannelItem>? {
        val channels = MenuDataManager.homeData?.channels ?: return null
        return LinkedList(channels.TW?.default.orEmpty() + channels.oversea?.default.orEmpty())
    }
}
