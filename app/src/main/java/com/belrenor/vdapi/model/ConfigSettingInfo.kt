/*
 * Holds a serializable configuration record: ad play points, a bundle of service base URLs,
 * preview times, resolution ranges and caps, an air flag and a check period. The outer class
 * forwards each URL property to its UrlItem, whose getters normalise trailing slashes by rewriting
 * the stored field during the read. Resolution caps and preview times are read through accessors
 * that turn null into fixed fallbacks, 0 for caps and 360 for channel and movie preview.
 * setupConfigSetting swaps in a caller-supplied PreViewTime after copying the current values into
 * it.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

/**
 * Every URL accessor below yields null while api_urls is unset.
 */
class ConfigSettingInfo : Serializable {
	/**
	 * Backing field for adPlayPoint; the getter returns this list itself, so a caller that mutates
	 * it changes this object.
	 */
	private var ad_play_point: ArrayList<Int>? = null
	/**
	 * Backing field for apiUrls; every URL property below reads it on each access, so replacing
	 * apiUrls takes effect at once.
	 */
	private var api_urls: UrlItem? = null
	/**
	 * A null here makes prevTimeChannel and prevTimeMovie fall back to 360 and makes
	 * setupConfigSetting do nothing.
	 */
	var preview_time: PreViewTime? = null
	var resolutions: List<Resolution>? = null
	/**
	 * air is kept as text, defaulting to "false" rather than a Boolean.
	 */
	var air: String? = "false"
	/**
	 * Nullable and read as stored, with no fallback for null.
	 */
	var check_period: Int? = 0
	/**
	 * Private so that reads go through the get functions below rather than seeing the nullable
	 * field.
	 */
	private var maxResolutionVip: Int? = 1080
	private var default_ResolutionVip: Int? = 1080
	private var maxResolution: Int? = 700

	var adPlayPoint: ArrayList<Int>?
		get() = ad_play_point
		set(value) {ad_play_point = value}

	var apiUrls: UrlItem?
		get() = api_urls
		set(value) {api_urls = value}

	/**
	 * A stored null reads as 0, not as the 1080 or 700 defaults.
	 */
	fun getMaxResolutionVip(): Int = maxResolutionVip ?: 0

	fun setMaxResolutionVip(value: Int?) {maxResolutionVip = value}

	fun getDefaultResolutionVip(): Int = default_ResolutionVip ?: 0

	fun setDefaultResolutionVip(value: Int?) {default_ResolutionVip = value}

	fun getMaxResolution(): Int = maxResolution ?: 0

	fun setMaxResolution(value: Int?) {maxResolution = value}

	/**
	 * A titled min and max range; both bounds start at 0 and, like the caps, are read through get
	 * functions.
	 */
	class Resolution : Serializable {
		var title: String? = null

		private var min: Int? = 0

		/**
		 * Null bounds read as 0.
		 */
		fun getMin(): Int = min ?: 0

		fun setMin(value: Int?) {min = value}

		private var max: Int? = 0

		fun getMax(): Int = max ?: 0

		fun setMax(value: Int?) {max = value}
	}

	// Base URLs: API URLs are returned with a trailing "/", the others without one
	class UrlItem : Serializable {
		private var WEB_URL: String? = null

		/**
		 * Each call rewrites the stored field as well as returning it.
		 */
		fun getWEB_URL(): String? {
			// Only one slash is removed per call and written back, so a stored "x//" reads as "x/"
			// the first time and "x" the next.
			if (WEB_URL!=null) {
				if (WEB_URL!!.endsWith("/")) {
					WEB_URL = WEB_URL!!.substring(0, WEB_URL!!.length-1)
				}
			}
			return WEB_URL
		}

		private var API_URL: String? = null

		fun getAPI_URL(): String? {
			if (API_URL!=null) {
				// The slash is appended to the stored field, so "v1" becomes "v1/" on the first
				// read and later reads find it present and return the same text.
				if (!API_URL!!.endsWith("/"))
					API_URL += "/"
			}
			return API_URL
		}

		/**
		 * Setters store the text as given; normalisation happens only when the matching getter
		 * runs, and a serialized object holds whatever form the last read left.
		 */
		fun setAPI_URL(API_URL: String) {
			this.API_URL = API_URL
		}

		private var API_USERS_URL: String? = null

		fun getAPI_USERS_URL(): String? {
			if (API_USERS_URL!=null) {
				if (!API_USERS_URL!!.endsWith("/"))
					API_USERS_URL += "/"
			}
			return API_USERS_URL
		}

		fun setAPI_USERS_URL(API_USERS_URL: String) {
			this.API_USERS_URL = API_USERS_URL
		}

		private var API_SESSION_URL: String? = null

		fun getAPI_SESSION_URL(): String? {
			if (API_SESSION_URL!=null) {
				if (!API_SESSION_URL!!.endsWith("/"))
					API_SESSION_URL += "/"
			}
			return API_SESSION_URL
		}

		fun setAPI_SESSION_URL(API_SESSION_URL: String) {
			this.API_SESSION_URL = API_SESSION_URL
		}

		private var API_PLUGIN_URL: String? = null

		fun getAPI_PLUGIN_URL(): String? {
			if (API_PLUGIN_URL!=null) {
				if (!API_PLUGIN_URL!!.endsWith("/"))
					API_PLUGIN_URL += "/"
			}
			return API_PLUGIN_URL
		}

		fun setAPI_PLUGIN_URL(API_PLUGIN_URL: String) {
			this.API_PLUGIN_URL = API_PLUGIN_URL
		}


		private var API_BILLING_URL: String? = null

		fun getAPI_BILLING_URL(): String? {
			if (API_BILLING_URL!=null) {
				if (!API_BILLING_URL!!.endsWith("/"))
					API_BILLING_URL += "/"
			}
			return API_BILLING_URL
		}

		fun setAPI_BILLING_URL(API_BILLING_URL: String) {
			this.API_BILLING_URL = API_BILLING_URL
		}

		private var EMQTT_URL: String? = null

		/**
		 * Like WEB_URL, the stored value loses one trailing slash on read.
		 */
		fun getEMQTT_URL(): String? {
			if (EMQTT_URL!=null) {
				if (EMQTT_URL!!.endsWith("/")) {
					EMQTT_URL = EMQTT_URL!!.substring(0, EMQTT_URL!!.length-1)
				}
			}
			return EMQTT_URL
		}

		fun setEMQTT_URL(EMQTT_URL: String) {
			this.EMQTT_URL = EMQTT_URL
		}

		private var API_STATIC_URL: String? = null

		fun getAPI_STATIC_URL(): String? {
			if (API_STATIC_URL!=null) {
				if (!API_STATIC_URL!!.endsWith("/"))
					API_STATIC_URL += "/"
			}
			return API_STATIC_URL
		}

		fun setAPI_STATIC_URL(API_STATIC_URL: String) {
			this.API_STATIC_URL = API_STATIC_URL
		}

		private var API_TVBOX_URL: String? = null

		fun getAPI_TVBOX_URL(): String? {
			if (API_TVBOX_URL!=null) {
				if (!API_TVBOX_URL!!.endsWith("/"))
					API_TVBOX_URL += "/"
			}
			return API_TVBOX_URL
		}

		fun setAPI_TVBOX_URLL(API_TVBOX_URL: String) {
			this.API_TVBOX_URL = API_TVBOX_URL
		}

		private var WSS_TVBOX_URL: String? = null

		/**
		 * Same single trailing-slash removal on read as WEB_URL.
		 */
		fun getWSS_TVBOX_URL(): String? {
			if (WSS_TVBOX_URL!=null) {
				if (WSS_TVBOX_URL!!.endsWith("/")) {
					WSS_TVBOX_URL = WSS_TVBOX_URL!!.substring(0, WSS_TVBOX_URL!!.length-1)
				}
			}
			return WSS_TVBOX_URL
		}

		fun setWSS_TVBOX_URL(WSS_TVBOX_URL: String) {
			this.WSS_TVBOX_URL = WSS_TVBOX_URL
		}
	}
	/**
	 * Three nullable preview values; the companion constants each hold 360.
	 */
	class PreViewTime : Serializable {
		companion object {
			val DEFAULT_CHANNEL_PREVIEW_TIME = 360
			val DEFAULT_MOVIE_PREVIEW_TIME = 360
			val DEFAULT_EPISODE_PREVIEW_TIME = 360
		}

		/**
		 * Defaults to 0, so the 360 fallback below applies only to an explicit null.
		 */
		var channel: Int? = 0
			get() = field
			set(value) {
				field = value
			}

		var movie: Int? = 0
			get() = field
			set(value) {
				field = value
			}

		var episode: Int? = 0
			get() = field
			set(value) {
				field = value
			}
	}

	/**
	 * Each read runs the UrlItem getter, which may rewrite the value stored in api_urls as a side
	 * effect.
	 */
	val EMQTT_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getEMQTT_URL()
			else null
		}

	val API_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getAPI_URL()
			else null
		}


	val API_STATIC_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getAPI_STATIC_URL()
			else null
		}

	/**
	 * Same forwarding as the URL properties, written as a function instead of a property.
	 */
	fun getAPI_USERS_URL(): String? {
		if (api_urls!=null) return api_urls!!.getAPI_USERS_URL()
		return null
	}

	val API_SESSION_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getAPI_SESSION_URL()
			else null
		}

	val WEB_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getWEB_URL()
			else null
		}

	val API_PLUGIN_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getAPI_PLUGIN_URL()
			else null
		}

	val API_BILLING_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getAPI_BILLING_URL()
			else null
		}

	val API_TVBOX_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getAPI_TVBOX_URL()
			else null
		}

	val WSS_TVBOX_URL: String?
		get() {
			return if (api_urls!=null) api_urls!!.getWSS_TVBOX_URL()
			else null
		}

	/**
	 * Only preview_time is consulted, and it is read afresh on each access, so after
	 * setupConfigSetting these values come from the shared timePre.
	 */
	val prevTimeChannel: Int
		get() {
			// Falls back to 360 when preview_time or its channel is null; a stored 0 is returned
			// as 0.
			return if (preview_time != null && preview_time!!.channel != null) {
				preview_time!!.channel!!
			} else 360
		}
	val prevTimeMovie: Int
		get() {
			// Same 360 fallback for the movie value.
			return if (preview_time!=null && preview_time!!.movie != null) {
				preview_time!!.movie!!
			} else 360
		}

	/**
	 * Acts only when both objects exist: copies the current channel, movie and episode times into
	 * timePre, then keeps timePre itself as preview_time, so later changes to it show here.
	 */
	fun setupConfigSetting(timePre: PreViewTime?) {
		if (timePre!=null && preview_time !=null) {
			setMaxResolution(maxResolution)
			setMaxResolutionVip(maxResolutionVip)
			check_period = check_period
			// These copies must run before preview_time is replaced; afterwards preview_time would
			// be timePre itself and each copy would read back its own value.
			timePre.channel = preview_time!!.channel
			timePre.movie = preview_time!!.movie
			timePre.episode = preview_time!!.episode

			preview_time = timePre
		}
	}
}
