/*
 * Models an episode group as a count plus a category from EpisodeGroupType. The count is stored
 * nullable and read back through getCount, which turns null into 0; the category stays null until
 * setEpisode_type is called.
 */
package com.belrenor.vdapi.model

import com.mivenix.tv.R
import java.io.Serializable

class EpisodeType : Serializable {

    private var count: Int? = 0
    private var episode_type: EpisodeGroupType? = null

    // An unset count is reported as 0
    fun getCount(): Int = if (count != null) count!! else 0

    fun setCount(count: Int?) {
        this.count = count
    }

    fun getEpisode_type(): EpisodeGroupType? = episode_type

    fun setEpisode_type(episode_type: EpisodeGroupType) {
        this.episode_type = episode_type
    }

    /**
     * Each constant carries a string resource id for its label; nameRes is a var, and enum
     * constants are shared single instances, so reassigning it changes the label everywhere.
     */
    enum class EpisodeGroupType(
            var nameRes: Int
    ) {
        sneak_preview(R.string.sneak_preview),
        behind_the_scenes(R.string.behind_the_scenes),
        special(R.string.special),
        extra_scenes(R.string.extra_scenes),
        normal_episodes(R.string.normal_episodes),
        exclusive(R.string.exclusive)
    }
}
