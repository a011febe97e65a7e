/*
 * Callers read each row's fields from the raw JSON array; result stays null when the answer lacks
 * it.
 */
package com.belrenor.vdapi.model

import com.google.gson.JsonArray
import java.io.Serializable

/**
 * The dealer and version-check answer: its rows stay as JSON (update_url, version, update,
 * specific_devices, specific_device_updated_url).
 */
class DealerData : Serializable {
    var result: JsonArray? = null
}
