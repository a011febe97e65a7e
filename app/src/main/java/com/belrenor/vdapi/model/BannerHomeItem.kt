/*
 * Pairs two nullable banner lists, pc and mobile, in a Serializable data class.
 */
package com.belrenor.vdapi.model

import java.io.Serializable
import java.util.LinkedList

data class BannerHomeItem(var pc: LinkedList<BannerItem>? = null, var mobile: LinkedList<BannerItem>? = null) : Serializable
