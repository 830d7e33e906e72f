/*
 * Declares a single back-press callback that returns a Boolean to its caller.
 */
package com.belvadex.wastickerstore.app.base.interfaces

interface BackPressListener {
    fun onBackPressed(): Boolean
}
