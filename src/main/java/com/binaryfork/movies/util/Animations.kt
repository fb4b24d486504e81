/*
 * Plays one-shot view animations: a fade-in, slides from an edge or a given offset back to the
 * view's resting place, and slides from rest out past an edge. Edge offsets come from the view's
 * current width or height, so the view should already be laid out. Every slide sets the view
 * VISIBLE as it starts, and moveTo can attach hideListener so the view turns GONE once the slide
 * ends.
 */
package com.binaryfork.movies.util

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

object Animations {

    fun reveal(view: View) {
        // Fades from fully transparent to opaque over 700 ms.
        val anim = AlphaAnimation(0f, 1f)
        anim.duration = 700
        view.startAnimation(anim)
    }

    fun moveFrom(view: View, direction: Direction, startOffset: Long = 0, durration: Long = 200) {
        var x = 0f
        var y = 0f
        // The start offset is one full view size toward the chosen edge, e.g. LEFT on a 300 px
        // wide view starts at x = -300; the other axis stays 0.
        when (direction) {
            Animations.Direction.LEFT   -> x = (-1 * view.width).toFloat()
            Animations.Direction.RIGHT  -> x = view.width.toFloat()
            Animations.Direction.TOP    -> y = (-1 * view.height).toFloat()
            Animations.Direction.BOTTOM -> y = view.height.toFloat()
        }
        val anim = TranslateAnimation(x, 0f, y, 0f)
        anim.startOffset = startOffset
        anim.duration = durration
        anim.interpolator = DecelerateInterpolator()
        view.startAnimation(anim)

        // Making the view visible lets a hidden view show while it slides in.
        view.visibility = View.VISIBLE
    }

    /**
     * Same slide as the edge version, but starting from a caller-given pixel offset.
     */
    fun moveFrom(view: View, x: Float, y: Float, startOffset: Long = 0, durration: Long = 200) {
        val anim = TranslateAnimation(x, 0f, y, 0f)
        anim.startOffset = startOffset
        anim.duration = durration
        anim.interpolator = DecelerateInterpolator()
        view.startAnimation(anim)

        view.visibility = View.VISIBLE
    }

    fun moveTo(view: View, direction: Direction, startOffset: Long = 0, hide: Boolean = true, durration: Long = 100) {
        var x = 0f
        var y = 0f
        when (direction) {
            Animations.Direction.LEFT   -> x = (-1 * view.width).toFloat()
            Animations.Direction.RIGHT  -> x = view.width.toFloat()
            Animations.Direction.TOP    -> y = (-1 * view.height).toFloat()
            Animations.Direction.BOTTOM -> y = view.height.toFloat()
        }
        // Runs from rest out to the edge offset, the reverse of moveFrom, speeding up as it
        // leaves.
        val anim = TranslateAnimation(0f, x, 0f, y)
        anim.startOffset = startOffset
        anim.duration = durration
        anim.interpolator = AccelerateInterpolator()
        // Without the listener the view jumps back to its resting place when the animation ends,
        // since fillAfter is not set.
        if (hide) anim.setAnimationListener(hideListener(view))
        view.startAnimation(anim)
        view.visibility = View.VISIBLE
    }

    fun hideListener(view: View): Animation.AnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            view.visibility = View.GONE
        }
    }

    enum class Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }
}
