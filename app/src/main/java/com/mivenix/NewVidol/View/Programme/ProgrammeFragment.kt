package com.mivenix.NewVidol.View.Programme

import androidx.fragment.app.Fragment

/**
 * The page of a programme or an event. Its arguments: the id, and the content type in the title
 * slot.
 */
class ProgrammeFragment : Fragment() {

    companion object {
        private const val ID_KEY = "id"
        private const val TITLE_KEY = "title"
        private const val PROGRAMME_TYPE = "programmes"
        private const val EVENT_TYPE = "events"

        @JvmStatic fun getIdKey() = ID_KEY
        @JvmStatic fun getTitleKey() = TITLE_KEY
        @JvmStatic fun getProgrammeType() = PROGRAMME_TYPE
        @JvmStatic fun getEventType() = EVENT_TYPE
    }
}
