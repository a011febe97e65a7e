package com.belrenor.vdapi.model

import java.io.Serializable

/**
 * One ad cue point of an episode; the ad controller takes a list of them.
 */
class EpgCuepointItem : Serializable
