/*
 * Binds a list of artists to rows that show each artist's full name, and forwards row taps to the
 * listener given at construction. The list starts empty, and setData replaces it as a whole and
 * redraws every row.
 */
package com.belvadex.wastickerstore.app.artist

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.network.models.Artist
import kotlinx.android.extensions.LayoutContainer

class ArtistListAdapter(private val listener: ArtistClickListener) : RecyclerView.Adapter<ArtistListAdapter.ArtistListVH>() {

    private var data: List<Artist> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistListVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_artist_list, parent, false)
        return ArtistListVH(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ArtistListVH, position: Int) {
        // The click handler captures this artist, so a recycled row reports the artist it was last
        // bound to.
        val currentAuthor = data[position]
        holder.containerView.findViewById<TextView>(R.id.tvAuthorName).text = "${currentAuthor.firstName} ${currentAuthor.lastName}"
        holder.itemView.setOnClickListener {
            listener.onArtistClick(currentAuthor)
        }
    }

    fun setData(data: List<Artist>) {
        this.data = data
        // Full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    inner class ArtistListVH(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
