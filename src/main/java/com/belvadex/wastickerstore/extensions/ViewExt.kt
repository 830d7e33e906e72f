/*
 * Visibility and fade helpers for views, HTML text setting for TextView, and a deferred scroll for
 * ScrollView.
 */
package com.belvadex.wastickerstore.extensions

import android.os.Build
import android.text.Html
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.ScrollView
import android.widget.TextView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * Always restarts the fade, even if the view is already visible. The delay is applied through
 * startOffset.
 */
fun View.showWithFadeNoCheck(duration: Long = 500, delay: Long = 0L) {
    val animFade = AlphaAnimation(0f, 1f)
    animFade.duration = duration
    animFade.startOffset = delay
    startAnimation(animFade)
    show()
}

/**
 * Does nothing if the view is already VISIBLE, so repeated calls do not flicker.
 */
fun View.showWithFade(duration: Long = 200L) {
    if (visibility != View.VISIBLE) {
        val fadeAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeAnimation.duration = duration
        animation = fadeAnimation
        fadeAnimation.start()
        show()
    }
}

fun View.hideWithFade(duration: Long = 200L, delay: Long = 0L) {
    val fadeAnimation = AlphaAnimation(1.0f, 0.0f)
    fadeAnimation.interpolator = DecelerateInterpolator()
    fadeAnimation.duration = duration
    fadeAnimation.startOffset = delay
    animation = fadeAnimation
    fadeAnimation.start()
    // The view is set to GONE right after the animation is attached, not when the fade finishes.
    hide()
}

fun TextView.setHtmlText(text: String?){
    // API 24+ uses compact mode. Older versions use the single-argument fromHtml.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT))
    } else {
        setText(Html.fromHtml(text))
    }
}

fun ScrollView.scrollToView(viewTarget: View, extraScrollPadding: Int = 0) {
    // Posting defers the scroll until queued layout work has run, so viewTarget.bottom has been
    // laid out.
    this.post(
            object : Runnable {
                override fun run() {
                    this@scrollToView.smoothScrollTo(0, viewTarget.bottom + extraScrollPadding)
                }
            }
    )
}
