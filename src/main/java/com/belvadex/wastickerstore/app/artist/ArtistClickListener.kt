/*
 * Callback through which a list reports the artist the user tapped.
 */
package com.belvadex.wastickerstore.app.artist

import com.belvadex.wastickerstore.network.models.Artist

interface ArtistClickListener {
    public fun onArtistClick(artist: Artist)
}
