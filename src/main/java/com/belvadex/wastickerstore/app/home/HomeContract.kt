/*
 * Pairs the home screen's sticker-loading presenter with a view that receives the fetched
 * StickerPack list.
 */
package com.belvadex.wastickerstore.app.home

import com.belvadex.wastickerstore.mvp.View
import com.belvadex.wastickerstore.network.models.StickerPack

interface HomeContract {

    interface Presenter {
        fun loadStickers(isRefresh: Boolean)
    }

    interface HomeView : View {

        fun onStickerResult(stickers: List<StickerPack>)
    }
}
