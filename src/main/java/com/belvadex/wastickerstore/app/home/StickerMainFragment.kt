/*
 * Home screen fragment that attaches a HomePresenter in onViewCreated and detaches it in
 * onDestroyView, which ties the presenter's view to this fragment's view lifetime. It starts an
 * initial load, starts another load on each swipe to refresh, and shows every result in a
 * RecyclerView through a fresh StickerPackListAdapter.
 */
package com.belvadex.wastickerstore.app.home

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.base.BaseFragment
import com.belvadex.wastickerstore.extensions.requireView
import com.belvadex.wastickerstore.network.api.Repository
import com.belvadex.wastickerstore.network.models.StickerPack

class StickerMainFragment : BaseFragment(), HomeContract.HomeView {

    override var layoutId: Int = R.layout.fragment_sticker_main_fragment

    /**
     * lazy builds one presenter per fragment instance, and that presenter is reused if the view is
     * recreated.
     */
    private val presenter  by lazy { HomePresenter(Repository) }

    private var allStickerPacksListAdapter: StickerPackListAdapter? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)

        // The first load passes false so the presenter drives showLoadingIndicator, while swipes
        // pass true.
        presenter.loadStickers(false)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { presenter.loadStickers(true) }

        requireView().findViewById<RecyclerView>(R.id.rvStickerPackList).layoutManager = LinearLayoutManager(context)

    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.detachView()
    }

    override fun onStickerResult(stickers: List<StickerPack>) {
        // Scheduling the layout animation before the adapter is set makes the new rows animate in
        // on the next layout.
        requireView().findViewById<RecyclerView>(R.id.rvStickerPackList).scheduleLayoutAnimation()

        showStickerPackList(stickers)
    }

    override fun showLoadingIndicator(active: Boolean) {
        if (active){
            showLoading()
        }else{
            hideLoading()
        }

    }

    override fun showError(error: Throwable) {
        showErrorDialog(message = error.localizedMessage)
    }


    private fun showStickerPackList(stickerPackList: List<StickerPack>) {


        // Each result replaces the adapter outright instead of updating the old one, so every
        // load, including a refresh, rebinds the whole list.
        allStickerPacksListAdapter = StickerPackListAdapter(stickerPackList)
        requireView().findViewById<RecyclerView>(R.id.rvStickerPackList).adapter = allStickerPacksListAdapter
    }

}
