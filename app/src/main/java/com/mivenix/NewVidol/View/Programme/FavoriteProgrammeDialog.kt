/*
 * Removes a programme from the favourites after asking, and first reports its favourite state to
 * the listener. Building the object starts the state load at once. A member's state comes from the
 * server. A guest's state is reported as loaded and set before the constructor returns, so the
 * listener must be ready when the object is built. showDialog is the only way into remove, which
 * chooses the server or the stored list by the same login test.
 */
package com.mivenix.NewVidol.View.Programme

import android.app.AlertDialog
import android.content.Context
import app.device.UserPrefs
import com.belrenor.vdapi.retrofit.manager.ApiController
import com.belrenor.vdapi.retrofit.request.ApiForVideo
import com.mivenix.tv.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks to remove a programme from the favourites: the server's list when logged in, the stored
 * list otherwise. The state is loaded first; showDialog is called once it has.
 */
class FavoriteProgrammeDialog(private val context: Context, private val id: Int, private val name: String,
                              private val listener: FavoriteProgrammeListener) {

    interface FavoriteProgrammeListener {
        fun onFavoriteChanged()
        fun onFavoriteStateLoaded(loaded: Boolean, state: Int)
    }

    init {
        if (UserPrefs.getInstance().hasAccessToken()) {
            // The status is always asked under the programme type, whatever page opened the
            // dialog.
            ApiController.getInstance().getFavoriteStatus(context, ProgrammeFragment.getProgrammeType(), id,
                object : Callback<ApiForVideo.GetFavoriteStatusResponse> {
                    override fun onResponse(call: Call<ApiForVideo.GetFavoriteStatusResponse>, response: Response<ApiForVideo.GetFavoriteStatusResponse>) {
                        // A missing body leaves collected null, which reports (false, 0);
                        // has_collected true reports (true, 1), and false reports (true, 0).
                        val collected = response.body()?.has_collected
                        listener.onFavoriteStateLoaded(collected != null, if (collected == true) 1 else 0)
                    }

                    override fun onFailure(call: Call<ApiForVideo.GetFavoriteStatusResponse>, t: Throwable) {
                        listener.onFavoriteStateLoaded(false, 0)
                    }
                })
        } else {
            listener.onFavoriteStateLoaded(true, 1)
        }
    }

    fun showDialog() {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.alert_favorite_message, name))
            .setPositiveButton(R.string.confirm) { _, _ -> remove() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun remove() {
        if (!UserPrefs.getInstance().hasAccessToken()) {
            removeStored()
            listener.onFavoriteChanged()
            return
        }
        // A member's removal notifies the listener only after a successful response; a failed call
        // changes nothing and tells no one.
        ApiController.getInstance().removeFavorite(context, ApiForVideo.FavoriteParams(ProgrammeFragment.getProgrammeType(), id),
            object : Callback<ApiForVideo.FavoriteResponse> {
                override fun onResponse(call: Call<ApiForVideo.FavoriteResponse>, response: Response<ApiForVideo.FavoriteResponse>) {
                    if (response.isSuccessful) listener.onFavoriteChanged()
                }

                override fun onFailure(call: Call<ApiForVideo.FavoriteResponse>, t: Throwable) {}
            })
    }

    private fun removeStored() {
        // Every stored entry with this id is dropped, duplicates included, and the other entries
        // keep their order.
        FavoriteProgramme.saveStored(context, FavoriteProgramme.loadStored(context).filter { it.id != id })
    }
}
