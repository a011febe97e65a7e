/*
 * Phases of a slide transition; SlideShowSettings defaults to NORMAL.
 */
package app.slideshow.transition

enum class TransitionPhase {
    NORMAL,
    START,
    MIDDLE,
    END,
}
