/*
 * The contract a presenter's view implements: a loading toggle and error reporting.
 */
package com.belvadex.wastickerstore.mvp

interface View {
    fun showLoadingIndicator(active: Boolean)
    fun showError(error: Throwable)
}
