/*
 * Bundles optional item, session, box and service strings with a force flag defaulting to false,
 * and is Java-serializable.
 */
package com.belrenor.vdapi.model

import java.io.Serializable

data class CheckRightsParams(
	var item_type: String? = null,
	var item_id: String? = null,
	var session_id: String? = null,
	var force: Boolean = false,
	var tvboxes: String? = null,
	var service_type: String? = null
) : Serializable
