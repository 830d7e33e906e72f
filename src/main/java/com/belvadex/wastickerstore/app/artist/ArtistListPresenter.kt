/*
 * Fetches artists from the repository on the main dispatcher and hands them, or the error, to the
 * attached view.
 */
package com.belvadex.wastickerstore.app.artist

import com.belvadex.wastickerstore.mvp.BasePresenter
import com.belvadex.wastickerstore.network.api.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ArtistListPresenter(private val repository: Repository) : BasePresenter<ArtistListContract.ArtistListView>(), ArtistListContract.Presenter {

    override fun loadArtists(isRefresh: Boolean) {
        // A refresh skips showing the loading indicator, though the finally block still hides it.
        if (!isRefresh) view?.showLoadingIndicator(true)

        GlobalScope.launch(Dispatchers.Main) {
            try {
                val deferredArtistResponse = repository.getArtists()
                val artistResponse = deferredArtistResponse.await()
                // Each view call is null-safe, so results are dropped if the view detached during
                // the request.
                view?.onArtistResult(artistResponse.data)

            } catch (e: Exception) {
                view?.showError(e)
            } finally {
                view?.showLoadingIndicator(false)
            }
        }
    }
}
