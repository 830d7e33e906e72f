/*
 * Holds a view reference from attachView until detachView. Subclasses must handle null.
 */
package com.belvadex.wastickerstore.mvp

abstract class BasePresenter<V : View> {

    protected var view: V? = null

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

}
