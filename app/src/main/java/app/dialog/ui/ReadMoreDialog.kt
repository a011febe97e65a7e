/*
 * Shows a full-screen dialog with a title and a description that callers pass to setTexts before
 * showing it. onActivityCreated then copies them into the inflated layout through bindText.
 */
package app.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.media.player.R

class ReadMoreDialog : DialogFragment(){

    private val className = javaClass.simpleName

    private var rootView : View?= null
    private var title : String ?= null
    private var description : String ?= null

    /**
     * Stretches the window to match the screen with a transparent background and no decor padding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_read_more, container, false)
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0,0,0,0)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT ,WindowManager.LayoutParams.MATCH_PARENT)

        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindText()
    }

    /**
     * A null or empty text keeps the layout's own text, so setTexts("A", "") changes only the
     * title.
     */
    fun bindText(){
        if(!title.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.vTitle).text = title
        }

        if(!description.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.vDescription).text = description
        }
    }

    /**
     * Only stores the values; they reach the views when bindText runs.
     */
    fun setTexts(title : String? , description : String?){
        this.title  = title
        this.description  = description
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
