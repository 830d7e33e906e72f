/*
 * Shows one artist's profile: full name, bio, round picture, a website link and their sticker
 * packs in a vertical list. The artist travels as a parcelable argument written by newInstance and
 * read back in onViewCreated, which fills every view. onResume then logs a profile-view event for
 * that artist.
 */
package com.belvadex.wastickerstore.app.artist

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.base.BaseFragment
import com.belvadex.wastickerstore.app.home.StickerPackListAdapter
import com.belvadex.wastickerstore.network.api.TrackServiceFactory
import com.belvadex.wastickerstore.network.models.Artist
import com.belvadex.wastickerstore.network.models.StickerPack
import com.belvadex.wastickerstore.network.models.Track
import kotlinx.android.synthetic.main.fragment_artist.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bundle key shared by newInstance, which writes the artist, and onViewCreated, which reads it.
 */
const val ARG_ARTIST = "arg_artist"

private const val STICKER_PREVIEW_DISPLAY_LIMIT = 5

class ArtistFragment : BaseFragment() {

    private lateinit var artist: Artist
    private var allStickerPacksListAdapter: StickerPackListAdapter? = null

    override var layoutId: Int = R.layout.fragment_artist

    companion object {

        /**
         * Use this to create the fragment, since onViewCreated requires the artist argument.
         */
        @JvmStatic
        fun newInstance(artist: Artist): ArtistFragment {
            val fragment = ArtistFragment()
            val args = Bundle()
            args.putParcelable(ARG_ARTIST, artist)
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Throws if the artist is absent; if arguments is null, artist stays unset and the
            // next read of it throws.
            artist = getParcelable(ARG_ARTIST)!!
        }
        rvArtistSticker.layoutManager = LinearLayoutManager(context)
        tvArtistBio.text = artist.description
        tvArtistName.text = "${artist.firstName} ${artist.lastName}"
        tvStickerOf.text = getString(R.string.sticker_of, artist.firstName)
        val url = artist.url

        // Opens the artist's URL in whichever app handles a view intent for it.
        tvArtistWebsite.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        Glide.with(this).load(artist.picture).apply(RequestOptions.circleCropTransform()).into(ivArtistPicture)
        showStickerPackList(artist.stickerPacks)
    }

    override fun onResume() {
        super.onResume()
        // Track the profile view in the background; failures are only logged
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Runs on each resume, so every return to this screen sends another event with the
                // artist id.
                TrackServiceFactory.makeTrackService().track(
                        Track("author:profile:view", mapOf("_id" to artist._id))).await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showStickerPackList(stickerPackList: List<StickerPack>) {
        // Builds a fresh adapter for the given packs and attaches it, replacing any earlier one.
        allStickerPacksListAdapter = StickerPackListAdapter(stickerPackList)
        rvArtistSticker.adapter = allStickerPacksListAdapter
    }
}
