/*
 * A RecyclerView that reports zero top fading-edge strength, so any vertical edge fading it draws
 * shows only at the bottom.
 */
package com.belvadex.wastickerstore.widgets

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class BottomFadingRecyclerView : RecyclerView {

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context, attrs,
    defStyle
  )

  override fun getTopFadingEdgeStrength() = 0f

}
