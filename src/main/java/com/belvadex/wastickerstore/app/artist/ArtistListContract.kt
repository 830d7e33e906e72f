/*
 * Pairs the artist list screen with its presenter: the presenter loads artists, and the view
 * receives them.
 */
package com.belvadex.wastickerstore.app.artist

import com.belvadex.wastickerstore.mvp.View
import com.belvadex.wastickerstore.network.models.Artist

interface ArtistListContract {

    interface ArtistListView : View {
        fun onArtistResult(artists: List<Artist>)
    }

    interface Presenter {
        fun loadArtists(isRefresh: Boolean)
    }
}
