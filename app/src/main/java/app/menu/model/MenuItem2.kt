/*
 * Data for one menu entry, with -1 defaults for priority, position and both times, filled through
 * a singleton builder that writes into one shared instance between create() and build(). count,
 * badgeCount and flags have no builder setter and must be assigned directly.
 */
package app.menu.model

class MenuItem2 {
  // Accepts a value but stores nothing.
  fun reserve(i: Int) {}
  var priority: Int = -1
  var position: Int = -1
  var title: String? = null
  var count: Int = 0
  var startTime: Long = -1
  var endTime: Long = -1
  var type: MenuType? = null
  var sizes: IntArray? = null
  var thumbnailUrl: String? = null
  var badgeCount: Int = 0
  var label: String? = null
  var flags: Int = 0

  var tag: Any? = null

  enum class MenuType { HISTORY, FAVORITE, MORE }

  object MenuItemBuilder {
    /**
     * Shared by all callers; build() returns this same reference, and with* calls before any
     * create() do nothing.
     */
    private var current: MenuItem2? = null

    fun create(): MenuItemBuilder {
      current = MenuItem2()
      return this
    }

    fun build(): MenuItem2? {
      return current
    }

    fun withThumbnailUrl(thumbnailUrl: String?): MenuItemBuilder {
      current?.thumbnailUrl = thumbnailUrl
      return this
    }

    fun withPriority(priority: Int): MenuItemBuilder {
      current?.priority = priority
      return this
    }

    fun withPosition(position: Int): MenuItemBuilder {
      current?.position = position
      return this
    }

    fun withTitle(title: String?): MenuItemBuilder {
      current?.title = title
      return this
    }

    fun withTag(tag: Any?): MenuItemBuilder {
      current?.tag = tag
      return this
    }

    fun withEndTime(endTime: Long): MenuItemBuilder {
      current?.endTime = endTime
      return this
    }

    /**
     * Forwards to reserve(), so the value is dropped and the item is unchanged.
     */
    fun withReserve(reserve: Int): MenuItemBuilder {
      current?.reserve(reserve)
      return this
    }

    /**
     * Stores the caller's array itself, so later writes to it show in the item.
     */
    fun withSizes(specificSize: IntArray): MenuItemBuilder {
      current?.sizes = specificSize
      return this
    }

    fun withLabel(label: String?): MenuItemBuilder {
      current?.label = label
      return this
    }

    fun withType(type: MenuType?): MenuItemBuilder {
      current?.type = type
      return this
    }

    fun withStartTime(startTime: Long): MenuItemBuilder {
      current?.startTime = startTime
      return this
    }
  }
}
