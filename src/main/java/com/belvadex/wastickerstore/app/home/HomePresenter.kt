/*
 * Fetches sticker packs from Repository in a main-dispatcher coroutine, stores them as JSON
 * through StickerUtils, and then hands the list to the attached view. Every view call goes through
 * the nullable view, so it is skipped when no view is attached.
 */
package com.belvadex.wastickerstore.app.home

import com.google.gson.Gson
import com.belvadex.wastickerstore.StickerUtils
import com.belvadex.wastickerstore.mvp.BasePresenter
import com.belvadex.wastickerstore.network.api.Repository
import com.belvadex.wastickerstore.network.models.StickerPack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomePresenter(private val repository: Repository) : BasePresenter<HomeContract.HomeView>(), HomeContract.Presenter {

    override fun loadStickers(isRefresh: Boolean) {

        // A pull-to-refresh shows its own indicator
        if (!isRefresh) {
            view?.showLoadingIndicator(true)
        }

        // The coroutine suspends on await instead of blocking the main thread. The finally block
        // clears the indicator on success and failure alike.
        GlobalScope.launch(Dispatchers.Main) {
            val stickerPacks = mutableListOf<StickerPack>()
            try {
                val response = repository.getStickerPacks().await()
                val packs = Gson().toJson(response)
                // The file is written before the view is notified, so a write failure lands in
                // catch and the view gets showError instead of results.
                StickerUtils.writeFile(packs)

                stickerPacks.addAll(response.sticker_packs)
                view?.onStickerResult(stickerPacks)
            } catch (e: Exception) {
                view?.showError(e)
            } finally {
                view?.showLoadingIndicator(false)
            }
        }
    }
}
