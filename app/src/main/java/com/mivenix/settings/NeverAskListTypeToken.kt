/*
 * Supplies Gson the List<String> type for parsing the never-ask list.
 */
package com.mivenix.settings

import com.google.gson.reflect.TypeToken

class NeverAskListTypeToken : TypeToken<List<String>>() {
}
