package com.belvadex.wastickerstore.app.artist

/**
 * Bundle key shared by newInstance and onViewCreated for the artist.
 */
const val ARG_ARTIST = "arg_artist"

private const val STICKER_PREVIEW_DISPLAY_LIMIT = 5
