/*
 * Shows a scrolling list of artists fetched by a presenter, and acts as both the presenter's view
 * and the list adapter's click listener. The presenter is attached and asked for the first load
 * when the view is created, and detached when the view is destroyed. Results arrive through
 * onArtistResult and go to the adapter. Pull-to-refresh asks for another load with true, while the
 * first load passes false. Tapping an artist pushes that artist's detail fragment through the
 * navigator.
 */
package com.belvadex.wastickerstore.app.artistlist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.artist.ArtistClickListener
import com.belvadex.wastickerstore.app.artist.ArtistFragment
import com.belvadex.wastickerstore.app.artist.ArtistListAdapter
import com.belvadex.wastickerstore.app.artist.ArtistListContract
import com.belvadex.wastickerstore.app.artist.ArtistListPresenter
import com.belvadex.wastickerstore.app.base.BaseFragment
import com.belvadex.wastickerstore.network.api.Repository
import com.belvadex.wastickerstore.network.models.Artist

import kotlinx.android.synthetic.main.fragment_artists_list.*

class ArtistListFragment : BaseFragment(), ArtistListContract.ArtistListView,
    ArtistClickListener {

    override var layoutId = R.layout.fragment_artists_list

    // Built lazily on first use, which happens in onViewCreated, and handed the shared Repository
    // object.
    private val presenter: ArtistListPresenter by lazy { ArtistListPresenter(Repository) }

    private val artistsAdapter: ArtistListAdapter by lazy { ArtistListAdapter(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes before the first load request, and the matching detach is in
        // onDestroyView.
        presenter.attachView(this)
        // The first load passes false, while the swipe listener below passes true.
        presenter.loadArtists(false)
        rvArtists.layoutManager = LinearLayoutManager(context)
        rvArtists.adapter = artistsAdapter

        swipeRefresh.setOnRefreshListener { presenter.loadArtists(true) }
        // Opens the address in whatever installed app handles ACTION_VIEW for it.
        tvArtistsWebsite.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-website.example"))
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onArtistClick(artist: Artist) {
        // navigator is null when the host is not a Navigator, and then the tap does nothing.
        navigator?.push(ArtistFragment.newInstance(artist))
    }

    override fun onArtistResult(artists: List<Artist>) {
        // Scheduled before the data changes so the animation plays on the next layout of the new
        // rows.
        rvArtists.scheduleLayoutAnimation()
        artistsAdapter.setData(artists)
    }

    override fun showLoadingIndicator(active: Boolean) {
        // hideLoading also ends the swipe-refresh spinner.
        if (active) showLoading() else hideLoading()
    }

    // localizedMessage can be null, in which case showErrorDialog falls back to the generic error
    // text.
    override fun showError(error: Throwable) = showErrorDialog(message = error.localizedMessage)

}
