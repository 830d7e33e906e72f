/*
 * The sticker_packs property name matches the JSON key directly.
 */
package com.belvadex.wastickerstore.network.response

import com.belvadex.wastickerstore.network.models.StickerPack

data class StickerPackResponse (
    val sticker_packs : List<StickerPack>
)
