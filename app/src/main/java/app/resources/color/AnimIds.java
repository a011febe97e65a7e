/*
 * Four static ids copied from R.anim when the class loads: the slideshow's fade-in and fade-out,
 * each in a plain and a layout form.
 */
package app.resources.color;

import com.mivenix.tv.R;

/**
 * Animation ids, the same values as R.anim.
 */
public final class AnimIds {
    public static final int slideshow_animation_fade_in = R.anim.slideshow_animation_fade_in;
    public static final int slideshow_animation_fade_out = R.anim.slideshow_animation_fade_out;
    public static final int slideshow_layout_animation_fade_in = R.anim.slideshow_layout_animation_fade_in;
    public static final int slideshow_layout_animation_fade_out = R.anim.slideshow_layout_animation_fade_out;
}
