/*
 * Shows a list of sticker packs as card rows. Each row gets the pack's publisher, name, up to five
 * preview images and a background colour parsed from the pack, and a tap opens the details screen
 * with the pack passed along. onCreateViewHolder inflates a row once per holder. onBindViewHolder
 * rewrites every view on each bind, so a recycled row keeps nothing from the pack it showed
 * before. The list is kept as given, and getItemCount reads its size.
 */
package com.belvadex.wastickerstore.app.home

import android.content.Intent
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belvadex.wastickerstore.GlideApp
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.detail.StickerPackDetailsActivity
import com.belvadex.wastickerstore.network.models.StickerPack

import kotlinx.android.extensions.LayoutContainer

class StickerPackListAdapter(
    private var stickerPacks: List<StickerPack>
) : RecyclerView.Adapter<StickerPackListAdapter.StickerPackListItemViewHolder>() {

    /**
     * The holder stores no view references, so each bind looks up its views again through
     * containerView.
     */
    inner class StickerPackListItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StickerPackListItemViewHolder {
        val context = viewGroup.context
        val layoutInflater = LayoutInflater.from(context)
        // Passing the parent with attachToRoot false gives the row its layout params but leaves
        // attaching it to RecyclerView.
        val stickerPackRow = layoutInflater.inflate(R.layout.item_sticker_preview, viewGroup, false)
        return StickerPackListItemViewHolder(stickerPackRow)
    }

    override fun onBindViewHolder(viewHolder: StickerPackListItemViewHolder, index: Int) {
        // RecyclerView passes an index from 0 until getItemCount, so this lookup follows the list
        // given at construction.
        val stickerPack = stickerPacks[index]


        with(viewHolder.containerView.findViewById<TextView>(R.id.tvStickerAuthor)) { text = stickerPack.publisher }
        with(viewHolder.containerView.findViewById<TextView>(R.id.tvStickerName)) { text = stickerPack.name }

        // The listener is replaced on every bind, and the lambda captures this bind's stickerPack,
        // so a recycled row opens the pack it shows now.
        viewHolder.itemView.setOnClickListener { view ->
            val context = view.context
            val stickerPackDetailsIntent = Intent(context, StickerPackDetailsActivity::class.java)
            stickerPackDetailsIntent.putExtra(StickerPackDetailsActivity.EXTRA_SHOW_UP_BUTTON, true)
            // The pack can be put into the Intent only because StickerPack fits one of putExtra's
            // Parcelable or Serializable overloads.
            stickerPackDetailsIntent.putExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_DATA, stickerPack)
            view.context.startActivity(stickerPackDetailsIntent)
        }

        // preview sticker count is fixed as 5
        if (stickerPack.stickers.isNotEmpty()) {
            // Each slot loads only when the pack has that many stickers; slots past the count are
            // cleared, so a recycled row drops the images of the pack it showed before.
            GlideApp.with(viewHolder.itemView).load(stickerPack.stickers[0].imageFile).into(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage1))
        } else {
            // Clearing cancels any pending Glide load for this view and empties it.
            GlideApp.with(viewHolder.itemView).clear(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage1))
        }

        // A pack with 3 stickers loads indices 0 to 2 into slots 1 to 3, and slots 4 and 5 fail
        // their size checks and are cleared.
        if (stickerPack.stickers.size > 1) {
            GlideApp.with(viewHolder.itemView).load(stickerPack.stickers[1].imageFile).into(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage2))
        } else {
            GlideApp.with(viewHolder.itemView).clear(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage2))
        }

        if (stickerPack.stickers.size > 2) {
            GlideApp.with(viewHolder.itemView).load(stickerPack.stickers[2].imageFile).into(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage3))
        } else {
            GlideApp.with(viewHolder.itemView).clear(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage3))
        }

        if (stickerPack.stickers.size > 3) {
            GlideApp.with(viewHolder.itemView).load(stickerPack.stickers[3].imageFile).into(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage4))
        } else {
            GlideApp.with(viewHolder.itemView).clear(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage4))
        }

        if (stickerPack.stickers.size > 4) {
            GlideApp.with(viewHolder.itemView).load(stickerPack.stickers[4].imageFile).into(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage5))
        } else {
            GlideApp.with(viewHolder.itemView).clear(viewHolder.itemView.findViewById<ImageView>(R.id.stickerPackImage5))
        }

        // Color.parseColor throws IllegalArgumentException when bgColor is not a format it knows,
        // such as "#RRGGBB", so a bad value makes this bind throw.
        viewHolder.containerView.findViewById<ConstraintLayout>(R.id.cardBackground).setBackgroundColor(Color.parseColor(stickerPack.bgColor))
    }

    override fun getItemCount(): Int {
        return stickerPacks.size
    }
}
