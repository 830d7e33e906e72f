/*
 * Binds each sticker of one StickerPack to a square grid cell: onCreateViewHolder inflates and
 * sizes a cell, onBindViewHolder loads the sticker's imageFile through Glide, and getItemCount
 * follows the pack's sticker list.
 */
package com.belvadex.wastickerstore.app.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvadex.wastickerstore.GlideApp
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.network.models.StickerPack

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.sticker_image.*

class StickerPreviewAdapter(private val layoutInflater: LayoutInflater,
                            private val errorResource: Int, private val cellSize: Int,
                            private val cellPadding: Int,
                            private val stickerPack: StickerPack) : RecyclerView.Adapter<StickerPreviewAdapter.StickerPreviewViewHolder>() {


    // Size and padding are set here, once per inflated view, because every cell shares cellSize
    // and cellPadding; for example, cellSize 120 and cellPadding 8 give a 120 by 120 view with a
    // 104 by 104 content area.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StickerPreviewViewHolder {
        val itemView = layoutInflater.inflate(R.layout.sticker_image, viewGroup, false)
        val holder = StickerPreviewViewHolder(itemView)
        val layoutParams = holder.stickerPreview.layoutParams
        layoutParams.height = cellSize
        layoutParams.width = cellSize
        holder.stickerPreview.layoutParams = layoutParams
        holder.stickerPreview.setPadding(cellPadding, cellPadding, cellPadding, cellPadding)
        return holder
    }

    override fun onBindViewHolder(stickerPreviewViewHolder: StickerPreviewViewHolder, position: Int) {
        // The cell shows errorResource first; Glide then replaces it with the loaded image.
        stickerPreviewViewHolder.stickerPreview.setImageResource(errorResource)
        // position indexes stickerPack.stickers directly, so it stays valid only while it is below
        // getItemCount.
        GlideApp.with(stickerPreviewViewHolder.itemView).load(stickerPack.stickers[position].imageFile).into(stickerPreviewViewHolder.stickerPreview)
    }

    override fun getItemCount(): Int {
        return stickerPack.stickers.size
    }

    // LayoutContainer lets the synthetic stickerPreview property resolve against containerView.
    inner class StickerPreviewViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
