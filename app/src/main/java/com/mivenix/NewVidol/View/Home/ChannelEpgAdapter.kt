/*
 * Shows a channel's program guide as a list that scrolls without end, reusing the same program
 * list over and over by mapping each row position back onto it. RecyclerView creates
 * ProgramViewHolder rows, onBindViewHolder hands each one its program, and bind fills in the start
 * time via formatTime, the title and the highlight state. The adapter keeps two marks,
 * selectedPosition and playingPosition, which bind reads; selectPosition changes them and asks for
 * the affected rows to be redrawn. Each row reports focus changes and up-key presses back to the
 * ChannelKeyListener supplied by the caller.
 */
package com.mivenix.NewVidol.View.Home

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.slideshow.config.metadata.Metadata
import app.ui.animation.ScaleHelper

import com.mivenix.NewVidol.View.Channel.ChannelKeyListener
import com.mivenix.tv.R

import org.joda.time.format.ISODateTimeFormat

/**
 * Adapter for the channel EPG list; the programs repeat endlessly.
 */
class ChannelEpgAdapter(
        private val context: Context,
        private val channelPrograms: List<Metadata>,
        private val listener: ChannelKeyListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = this::class.java.simpleName

    /**
     * Row or program index drawn with the highlight; -1 means no row is marked. bind treats a
     * match on either the raw row or the row modulo the list size as selected.
     */
    private var selectedPosition: Int = -1
    /**
     * Row or program index shown with the plain look even if it is also selected; -1 means none,
     * and selectPosition resets it to -1.
     */
    private var playingPosition: Int = -1

    /**
     * An empty list yields zero rows; otherwise the count is Int.MAX_VALUE so the user can keep
     * scrolling and the programs wrap round.
     */
    override fun getItemCount(): Int = if(channelPrograms.size == 0) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_channel_epg_list_item, parent, false)

        return ProgramViewHolder(view)
    }

    /**
     * データのバインドを行う
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ProgramViewHolder) {
            // Wraps the endless row position onto the real list, e.g. with 5 programs row 12 shows
            // program 12 % 5 = 2.
            val channelProgramListBuilder = channelPrograms[position % channelPrograms.size]
            if (channelProgramListBuilder != null) {
                holder.bind(position, channelProgramListBuilder)
            }
        }
    }

    /**
     * Turns an ISO-8601 timestamp into hour and minute, each padded to two digits and joined by a
     * colon and a space, so hour 9 minute 5 gives "09: 05". Joda's parser throws on text that is
     * not in this format.
     */
    fun formatTime(isoTime : String) : String{
        val formatter = ISODateTimeFormat.dateTime();
        val dt = formatter.parseDateTime(isoTime);

        var startTime : String = ""
        startTime = if (dt.getHourOfDay()<10) "0"+dt.getHourOfDay() else dt.getHourOfDay().toString()
        startTime += if (dt.getMinuteOfHour()<10) ": 0"+ dt.getMinuteOfHour() else ": " + dt.getMinuteOfHour().toString()

        return startTime;
    }

    /**
     * One guide row, which listens to its own focus and key events and stores the row position it
     * was bound to so those callbacks can report it.
     */
    inner class ProgramViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), View.OnFocusChangeListener , View.OnKeyListener{

        /**
         * The raw adapter position, possibly far beyond the list size; set again on every bind.
         */
        private var position: Int = 0

        /**
         * Views are scaled once when the holder is made, not on each bind, since a recycled row
         * keeps its sizes.
         */
        init {
            setupViews()

            itemView.onFocusChangeListener = this
            itemView.setOnKeyListener(this)
        }

         /**
         * データにバインド
         */
        fun bind(position: Int, channelProgramListBuilder: Metadata) {
            // Rows are recycled, so every visual property is reset here before the data and marks
            // are applied.
            this.position = position

            itemView.findViewById<ImageView>(R.id.dot).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.time_line1).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.time_line2).visibility = View.VISIBLE

            // Cleared so a recycled row never shows the previous program's text when this program
            // has no time or title.
            itemView.findViewById<TextView>(R.id.time).text = ""
            itemView.findViewById<TextView>(R.id.program_name).text = ""

            val time: String? = channelProgramListBuilder.isoTime
            val text: CharSequence? = channelProgramListBuilder.title

            // A null time leaves the time blank but keeps the decorations; an empty one hides the
            // dot and both time lines.
            if (time != null) {
                if (time.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.time).text = formatTime(time)
                } else {
                    itemView.findViewById<ImageView>(R.id.dot).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.time_line1).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.time_line2).visibility = View.GONE
                }
            }


            // Same rule for the title: null leaves it blank, empty hides the decorations.
            if (text != null) {
                if (text.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.program_name).text = text
                } else {
                    itemView.findViewById<ImageView>(R.id.dot).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.time_line1).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.time_line2).visibility = View.GONE
                }
            }


            // Restores the default state-driven dot image and text colours, which the selected
            // branch below may have replaced on this recycled row.
            itemView.findViewById<ImageView>(R.id.dot).setImageDrawable(
                    context.getDrawable(R.drawable.selector_program_list_dot)
            )
            itemView.findViewById<TextView>(R.id.time).setTextColor(context.resources.getColorStateList(R.color.selector_program_list_text))
            itemView.findViewById<TextView>(R.id.program_name).setTextColor(context.resources.getColorStateList(R.color.selector_program_list_text))

            // The dot is shown here whatever the empty-data branches above did; only the highlight
            // branch below hides it again.
            itemView.findViewById<ImageView>(R.id.dot).setVisibility(View.VISIBLE)
            itemView.findViewById<ImageView>(R.id.live_epg).visibility = View.INVISIBLE

            // Select program
            if (position == selectedPosition
                    || (!channelPrograms.isEmpty()
                            && position % channelPrograms.size == selectedPosition)) {
                // Selected look: live marker instead of the dot and fixed yellow text. With 4
                // programs and selectedPosition 1, rows 1, 5, 9 and so on all match through the
                // modulo.
                itemView.findViewById<ImageView>(R.id.dot).setVisibility(View.INVISIBLE)
                itemView.findViewById<ImageView>(R.id.live_epg).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.time).setTextColor(ContextCompat.getColor(context, R.color.vidol_yellow))
                itemView.findViewById<TextView>(R.id.program_name).setTextColor(ContextCompat.getColor(context, R.color.vidol_yellow))
            }

            // Playing program
            if (position == playingPosition
                    || (!channelPrograms.isEmpty()
                            && position % channelPrograms.size == playingPosition)) {
                // Runs after the selected branch, so a row matching both marks ends up with the
                // plain look.
                itemView.findViewById<ImageView>(R.id.dot).setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(R.id.live_epg).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.time).setTextColor(context.resources.getColorStateList(R.color.selector_program_list_text))
                itemView.findViewById<TextView>(R.id.program_name).setTextColor(context.resources.getColorStateList(R.color.selector_program_list_text))
            }
        }

        /**
         * Scales the first time line, dot, time text and title to the screen via ScaleHelper; the
         * title also gets margins from the values 8 and 6.
         */
        fun setupViews() {
            val scaleHelper = ScaleHelper(context)
            val time_line = itemView.findViewById<ImageView>(R.id.time_line1)
            scaleHelper.resizeLayoutParams(time_line)
            val point = itemView.findViewById<ImageView>(R.id.dot)
            scaleHelper.resizeLayoutParams(point)
            val time = itemView.findViewById<TextView>(R.id.time)
            scaleHelper.scaleTextSize(time)
            val program = itemView.findViewById<TextView>(R.id.program_name)
            scaleHelper.resizeAndApplyMargins(program, 8, 6)
            val program_name = itemView.findViewById<TextView>(R.id.program_name)
            scaleHelper.scaleTextSize(program_name)
        }


        /**
         * focusが変わった時の処理
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // Both focus gain and focus loss report this row's raw position to the listener; only
            // the animation differs.
            if (hasFocus) {
                listener.onItemSelected(position)

                // Grows the time and title when the row gains focus; the same Animation object
                // drives both views.
                val scaleIn = AnimationUtils.loadAnimation(context, R.anim.channel_epg_scale_in)

                if (v != null) {
                    val time = v.findViewById<TextView>(R.id.time)
                    time?.startAnimation(scaleIn);
                }

                if (v != null) {
                    val program_name = v.findViewById<TextView>(R.id.program_name)
                    program_name?.startAnimation(scaleIn);
                }

                // Keeps the scaled size after the animation ends instead of snapping back.
                scaleIn.fillAfter = true
            } else {
                listener.onItemSelected(position)

                // Shrinks the time and title back when focus leaves the row.
                val scaleOut = AnimationUtils.loadAnimation(context, R.anim.channel_epg_scale_out)

                if (v != null) {
                    val time = v.findViewById<TextView>(R.id.time)
                    time?.startAnimation(scaleOut)
                }

                if (v != null) {
                    val program_name = v.findViewById<TextView>(R.id.program_name)
                    program_name?.startAnimation(scaleOut)
                }

                scaleOut.fillAfter = true
            }
        }

        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // Only key presses are handled; key releases fall through to the default handling.
            if (event.action != KeyEvent.ACTION_DOWN) {
                return false
            }

            when (keyCode) {
                // Up is passed to the listener and consumed, so the list does not move focus
                // itself.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    listener.onItemKey(v, keyCode, event)
                    return true
                }
                // Left and right are consumed so focus cannot move sideways out of the row.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (position == 0) {
                    }
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> return true
            }
            // Other keys, such as down, go to the default focus handling.
            return false
        }
    }

    /**
     * Marks a row as selected, clears the playing mark and redraws the old selected, old playing
     * and new rows. The set drops duplicates: reselecting row 3 while nothing plays yields {3,
     * -1}, so row 3 is notified once and -1 is skipped.
     */
    fun selectPosition(position: Int) {
        val oldSelected = selectedPosition
        val oldPlaying = playingPosition
        selectedPosition = position
        // Selecting clears the playing mark. The new row and the rows that lose their marks are
        // rebound.
        playingPosition = -1

        // NO_POSITION is -1, the same value used for "none", which needs no refresh.
        for (changed in setOf(oldSelected, oldPlaying, position)) {
            if(changed != RecyclerView.NO_POSITION) {
                notifyItemChanged(changed)
            }
        }
    }
}
