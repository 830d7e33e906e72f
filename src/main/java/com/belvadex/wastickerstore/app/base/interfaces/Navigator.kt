/*
 * Declares fragment navigation as a contract whose behaviour implementing classes supply.
 */
package com.belvadex.wastickerstore.app.base.interfaces

import android.support.v4.app.Fragment

interface Navigator {
    fun push(fragment: Fragment)
    fun replace(fragment: Fragment)
    fun setRoot(fragment: Fragment)
    fun pop()
}
