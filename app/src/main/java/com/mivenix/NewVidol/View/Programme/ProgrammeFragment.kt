/*
 * Builds the page of one programme or event from the id and type in its arguments. onViewCreated
 * reads them, then starts parallel requests for the details, the episodes and the favourite state.
 * Each reply passes through Answer, which drops failures and replies that arrive after the page
 * has left, before filling the title, synopsis or episode list. One field holds the favourite
 * state and drives both the button's text and toggleFavourite. Guests keep favourites in the
 * stored list, members on the server.
 */
package com.mivenix.NewVidol.View.Programme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.device.DeviceUtils
import app.device.UserPrefs
import app.slideshow.config.SlideShowConfig
import com.belrenor.vdapi.model.EpgItem
import com.belrenor.vdapi.model.EpisodeType
import com.belrenor.vdapi.model.EventItem
import com.belrenor.vdapi.model.ProgrammeItem
import com.belrenor.vdapi.retrofit.manager.ApiController
import com.belrenor.vdapi.retrofit.request.ApiForVideo
import com.fentalor.customlistrowwidget.androidx.View.SlideShow.SlideShow
import com.mivenix.tv.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The page of a programme or an event: title, synopsis, the favourite button and the episodes in
 * groups; an episode opens the player. Its arguments: the id, and the content type in the title
 * slot.
 */
class ProgrammeFragment : Fragment(), EpisodeController.OnEpisodeSelectedListener {
    private var id = 0
    /**
     * Either the programme or the event type; it picks the loader and is sent with every favourite
     * call.
     */
    private var type = PROGRAMME_TYPE
    /**
     * Title and cover from the loaded details, kept for a guest's stored favourite; null until the
     * details arrive.
     */
    private var name: String? = null
    private var image: String? = null
    /**
     * Mirrors the button: true while the page is a favourite; toggleFavourite reads it to choose
     * between add and remove.
     */
    private var favourite = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_programme, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        id = requireArguments().getInt(ID_KEY)
        // A missing title argument falls back to the programme type.
        type = requireArguments().getString(TITLE_KEY) ?: PROGRAMME_TYPE
        episodes().setEpisodePickercontrollerListener(this)
        view.findViewById<Button>(R.id.vFavorite).setOnClickListener { toggleFavourite() }
        if (type == EVENT_TYPE) loadEvent() else loadProgramme()
        loadFavourite()
    }

    private fun episodes() = requireView().findViewById<EpisodeController>(R.id.vEpisodeController)

    private fun show(title: String?, synopsis: String?, cover: String?) {
        name = title
        image = cover
        requireView().findViewById<TextView>(R.id.vTitle).text = title
        requireView().findViewById<TextView>(R.id.vDescription).text = synopsis
    }

    private fun showEpisodes(list: List<EpgItem>) {
        // All episodes go into one group named after the normal episodes type.
        episodes().buildGroups(linkedMapOf(EpisodeType.EpisodeGroupType.normal_episodes.name to list))
        episodes().bindFocusListeners()
        episodes().requestEpisodeFocus()
    }

    private fun loadProgramme() {
        ApiController.getInstance().getProgammeData(context, id.toString(), object : Answer<ProgrammeItem>() {
            override fun onAnswer(body: ProgrammeItem) = show(body.title, body.synopsis, body.image_url)
        })
        // Only the normal episodes group of the reply is shown; a reply without that group leaves
        // the list unbuilt.
        ApiController.getInstance().getAllEpisodes(context, ApiForVideo.getAllEpisodesParams(id, 0), object : Answer<HashMap<String, ArrayList<EpgItem>>>() {
            override fun onAnswer(body: HashMap<String, ArrayList<EpgItem>>) {
                body[EpisodeType.EpisodeGroupType.normal_episodes.name]?.let { showEpisodes(it) }
            }
        })
    }

    private fun loadEvent() {
        ApiController.getInstance().getEvent(context, id.toString(), object : Answer<EventItem>() {
            override fun onAnswer(body: EventItem) {
                show(body.title, body.introduction, body.app_cover_image_url)
                // Event episodes are numbered by their place in the list, starting at 1, so the
                // third gets episode number 3; a null list gives an empty group.
                showEpisodes(body.event_episodes.orEmpty().mapIndexed { index, episode ->
                    EpgItem().apply {
                        id = episode.getId()
                        title = episode.title
                        episode_number = index + 1
                        image_url_l = episode.image_url
                    }
                })
            }
        })
    }

    private fun loadFavourite() {
        if (!UserPrefs.getInstance().hasAccessToken()) {
            // A guest's state is whether the stored list holds this id.
            setFavourite(FavoriteProgramme.loadStored(requireContext()).any { it.id == id })
            return
        }
        ApiController.getInstance().getFavoriteStatus(context, type, id, object : Answer<ApiForVideo.GetFavoriteStatusResponse>() {
            override fun onAnswer(body: ApiForVideo.GetFavoriteStatusResponse) = setFavourite(body.has_collected)
        })
    }

    private fun setFavourite(collected: Boolean) {
        favourite = collected
        view?.findViewById<Button>(R.id.vFavorite)?.setText(if (collected) R.string.remove_favorite else R.string.add_favorite)
    }

    private fun toggleFavourite() {
        val add = !favourite
        if (!UserPrefs.getInstance().hasAccessToken()) {
            // Dropping the id first keeps the stored list free of duplicates. With stored ids 3
            // and 5, removing 5 saves just 3, and adding 5 again saves 3 then 5.
            val stored = FavoriteProgramme.loadStored(requireContext()).filter { it.id != id }
            FavoriteProgramme.saveStored(requireContext(), if (add) stored + FavoriteProgramme(id, type, name, image) else stored)
            setFavourite(add)
            return
        }
        val params = ApiForVideo.FavoriteParams(type, id)
        val answer = object : Answer<ApiForVideo.FavoriteResponse>() {
            // The button changes only after the server accepts; add is captured before the call,
            // so the reply sets the state that was asked for.
            override fun onAnswer(body: ApiForVideo.FavoriteResponse) = setFavourite(add)
        }
        if (add) ApiController.getInstance().addFavorite(context, params, answer)
        else ApiController.getInstance().removeFavorite(context, params, answer)
    }

    override fun onEpisodeClick(episode: EpgItem) {
        DeviceUtils.openPlayer(context, episode.id, false, -1, null)
    }

    /**
     * Called by the episode controller: swaps the slideshow's config and scrolls it to the given
     * position, and does nothing once the view is gone.
     */
    override fun onSlideShowChange(slideShowConfig: SlideShowConfig, scrollTo: Int) {
        view?.findViewById<SlideShow>(R.id.vSlideShow)?.let {
            it.slideShowBuilder = slideShowConfig
            it.showAt(scrollTo)
        }
    }

    /**
     * Only non-null values replace the title or description text.
     */
    override fun onProgrammeInfoUiChange(programName: String?, contentNote: String?) {
        programName?.let { requireView().findViewById<TextView>(R.id.vTitle).text = it }
        contentNote?.let { requireView().findViewById<TextView>(R.id.vDescription).text = it }
    }

    /** A callback that hands on a successful body while the page is shown. */
    private abstract inner class Answer<T> : Callback<T> {
        abstract fun onAnswer(body: T)

        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A reply is handed on only with a successful status, a body and the fragment still
            // added; anything else is dropped silently, as are failures.
            if (response.isSuccessful && body != null && isAdded) onAnswer(body)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {}
    }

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
