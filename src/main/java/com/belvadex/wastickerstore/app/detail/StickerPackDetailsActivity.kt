/*
 * Shows one sticker pack from the launching intent as a grid of sticker previews, with its name,
 * publisher, tray icon, description and website link, and adds it to WhatsApp through the
 * inherited add method. Every global layout recomputes the grid's column count from the list
 * width, and a scroll listener shows a divider once the list leaves the top. Each resume starts a
 * fresh background whitelist check, whose result swaps the add button for an "already added"
 * label, and sends a view event to the tracking service. Each pause cancels that check. The info
 * menu item opens a separate screen with the publisher details.
 */
package com.belvadex.wastickerstore.app.detail

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.belvadex.wastickerstore.GlideApp
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.AddStickerPackActivity
import com.belvadex.wastickerstore.app.WhitelistCheck
import com.belvadex.wastickerstore.app.info.StickerPackInfoActivity
import com.belvadex.wastickerstore.network.api.ApiServiceFactory
import com.belvadex.wastickerstore.network.api.TrackServiceFactory
import com.belvadex.wastickerstore.network.models.StickerPack
import com.belvadex.wastickerstore.network.models.Track
import com.belvadex.wastickerstore.widgets.BottomFadingRecyclerView

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StickerPackDetailsActivity : AddStickerPackActivity() {
    private var layoutManager: GridLayoutManager? = null
    private var stickerPreviewAdapter: StickerPreviewAdapter? = null
    private var stickerPack: StickerPack? = null
    /**
     * Starts at 0, so the first layout pass that yields a different count updates the grid. A
     * computed count of 0 matches this value and is ignored.
     */
    private var numColumns: Int = 0
    /**
     * Replaced on every resume and cancelled on pause, so at most the latest check can update the
     * UI.
     */
    private var whiteListCheckAsyncTask: WhiteListCheckAsyncTask? = null
    // Fits as many columns as the list width allows
    private val pageLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Integer division truncates: a 1080 px wide list with 240 px images gives 4 columns,
            // not 4.5. This runs on every global layout, so a resize or rotation recomputes the
            // count.
            setNumColumns(findViewById<BottomFadingRecyclerView>(R.id.rvStickerList).getWidth() / findViewById<BottomFadingRecyclerView>(R.id.rvStickerList).context.resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size))
        }
    }
    // Shows the divider once the list is scrolled away from the top
    private val dividerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            updateDivider(recyclerView)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            updateDivider(recyclerView)
        }

        private fun updateDivider(recyclerView: RecyclerView) {
            // The offset is 0 only at the very top, so the divider is hidden there and visible
            // after any scroll down.
            val isElevated = recyclerView.computeVerticalScrollOffset() > 0
            // The layout may have no divider view, in which case nothing is changed.
            if (findViewById<View>(R.id.divider) != null) {
                findViewById<View>(R.id.divider).visibility = if (isElevated) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sticker_pack_details)
        val showUpButton = intent.getBooleanExtra(EXTRA_SHOW_UP_BUTTON, false)
        // If the extra is missing this stays null: no adapter is built, and the text fields fall
        // back to empty strings.
        stickerPack= intent.getParcelableExtra(EXTRA_STICKER_PACK_DATA)
        // Uses one column only until the layout listener computes the real count from the measured
        // width.
        layoutManager = GridLayoutManager(this, 1)
        findViewById<BottomFadingRecyclerView>(R.id.rvStickerList).layoutManager = layoutManager
        findViewById<BottomFadingRecyclerView>(R.id.rvStickerList).viewTreeObserver.addOnGlobalLayoutListener(pageLayoutListener)
        findViewById<BottomFadingRecyclerView>(R.id.rvStickerList).addOnScrollListener(dividerScrollListener)
        // Builds the adapter once per activity instance and only for a present pack, because the
        // adapter takes a non-null pack.
        if (stickerPreviewAdapter == null && stickerPack != null) {
            val layoutInflater = this.layoutInflater
            val imageSize = resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_size)
            val imagePadding = resources.getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding)
            stickerPreviewAdapter = StickerPreviewAdapter(layoutInflater, R.drawable.sticker_error, imageSize, imagePadding, stickerPack!!)
            findViewById<BottomFadingRecyclerView>(R.id.rvStickerList).adapter = stickerPreviewAdapter
        }
        val packNameTextView = findViewById<TextView>(R.id.packNameTextView)
        packNameTextView.text = stickerPack?.name?: ""
        val authorTextView = findViewById<TextView>(R.id.packPublisherTextView)
        authorTextView.text = stickerPack?.publisher?: ""
        val trayImageUrl = stickerPack?.trayImageFile
        GlideApp.with(this)
                .load(trayImageUrl)
                .into(findViewById<ImageView>(R.id.packTrayIcon))

        val packDesc = findViewById<TextView>(R.id.packDescTextView)
        packDesc.text = stickerPack?.packageDesc
        val packWebsite = findViewById<TextView>(R.id.packWebsiteTextView)
        // The URL is read once here, and the click handler opens that captured value with a view
        // intent.
        val url = stickerPack?.url
        packWebsite.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        findViewById<FrameLayout>(R.id.buttonAddToWhatsapp).setOnClickListener {
            // A missing pack sends empty strings for the identifier and name.
            val identifier = stickerPack?.identifier?:""
            val stickerPackName = stickerPack?.name?:""
            addStickerPackToWhatsApp(identifier, stickerPackName)
        }
        // The extra defaults to false, which hides the up arrow and picks the single-pack title.
        this.supportActionBar?.setDisplayHomeAsUpEnabled(showUpButton)
        this.supportActionBar?.setTitle(if (showUpButton) R.string.title_activity_sticker_pack_details_multiple_pack else R.string.title_activity_sticker_pack_details_single_pack)
    }

    /**
     * Sends the pack identifier (empty if the pack is absent) and the given strings to the info
     * screen, under this class's extra keys.
     */
    private fun launchInfoActivity(publisherWebsite: String, publisherEmail: String, privacyPolicyWebsite: String, trayIconUriString: String) {
        val intent = Intent(this@StickerPackDetailsActivity, StickerPackInfoActivity::class.java)
        intent.putExtra(EXTRA_STICKER_PACK_ID, stickerPack?.identifier?:"")
        intent.putExtra(EXTRA_STICKER_PACK_WEBSITE, publisherWebsite)
        intent.putExtra(EXTRA_STICKER_PACK_EMAIL, publisherEmail)
        intent.putExtra(EXTRA_STICKER_PACK_PRIVACY_POLICY, privacyPolicyWebsite)
        intent.putExtra(EXTRA_STICKER_PACK_TRAY_ICON, trayIconUriString)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the info item is handled and consumed by returning true. Every other item goes to
        // the superclass.
        if (item.itemId == R.id.action_info) {
            val publisherWebsite = stickerPack?.publisherWebsite?:""
            val publisherEmail = stickerPack?.publisherEmail?:""
            val privacyPolicyWebsite = stickerPack?.privacyPolicyWebsite?:""
            // The tray icon URL is built from the catalogue base, the identifier and the tray image
            // name. A missing part becomes an empty path segment.
            val trayIconUriString = "${ApiServiceFactory.baseUrl}${stickerPack?.identifier?: ""}/${stickerPack?.getTrayImageName()?: ""}"
            // With identifier "cats" and tray name "tray.png", the URL ends in "cats/tray.png".
            // With no pack, it is the base followed by a lone "/".
            launchInfoActivity(publisherWebsite, publisherEmail, privacyPolicyWebsite, trayIconUriString)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setNumColumns(numColumns: Int) {
        // Global layout fires often, so this guard keeps the span change and the full rebind to
        // real changes in the count. Without it, each layout would rebind every item again.
        if (this.numColumns != numColumns) {
            layoutManager?.spanCount = numColumns
            this.numColumns = numColumns
            // Rebinds every item after the span count changes.
            stickerPreviewAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // A new task is made each time because an AsyncTask instance can be executed only once.
        whiteListCheckAsyncTask = WhiteListCheckAsyncTask(this)
        whiteListCheckAsyncTask?.execute(stickerPack)
        // Reports the pack view to the tracking service
        stickerPack?.identifier?.let { identifier ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Awaiting the call makes its failure surface here. Any exception is printed
                    // and otherwise dropped, so tracking never affects the screen.
                    TrackServiceFactory.makeTrackService().track(Track("stickerpack:view", mapOf("identifier" to identifier)))
                        .await()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A cancelled AsyncTask does not deliver onPostExecute, so a check still running at pause
        // will not touch the UI.
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask!!.isCancelled) {
            whiteListCheckAsyncTask!!.cancel(true)
        }
    }

    /**
     * GONE removes the hidden view from the layout, so the button and the label take the same
     * place in turn.
     */
    private fun updateAddUI(isWhitelisted: Boolean) {
        if (isWhitelisted) {
            findViewById<FrameLayout>(R.id.buttonAddToWhatsapp).visibility = View.GONE
            findViewById<TextView>(R.id.alreadyAddedText).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.buttonAddToWhatsapp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.alreadyAddedText).visibility = View.GONE
        }
    }

    /**
     * A nested Kotlin class holds no hidden reference to the activity. The weak reference lets a
     * finished activity be collected while the check runs.
     */
    class WhiteListCheckAsyncTask(stickerPackDetailsActivity: StickerPackDetailsActivity) : AsyncTask<StickerPack, Void, Boolean>() {
        private val stickerPackDetailsActivityWeakReference: WeakReference<StickerPackDetailsActivity> = WeakReference(stickerPackDetailsActivity)
        override fun doInBackground(vararg stickerPacks: StickerPack): Boolean {
            // Only the first pack passed to execute is checked.
            val stickerPack = stickerPacks[0]
            // If the activity has already been collected, this reports false, meaning not
            // whitelisted.
            return stickerPackDetailsActivityWeakReference.get()?.let { WhitelistCheck.isWhitelisted(it, stickerPack.identifier) } ?: false
        }

        override fun onPostExecute(isWhitelisted: Boolean?) {
            val stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get()
            // Runs on the main thread and is skipped once the activity is gone. The result is
            // never null, because doInBackground always returns a Boolean.
            stickerPackDetailsActivity?.updateAddUI(isWhitelisted!!)
        }
    }

    /**
     * These keys name the intent extras read by this screen and the ones passed on to the info
     * screen.
     */
    companion object {
        const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
        const val EXTRA_STICKER_PACK_WEBSITE = "sticker_pack_website"
        const val EXTRA_STICKER_PACK_EMAIL = "sticker_pack_email"
        const val EXTRA_STICKER_PACK_PRIVACY_POLICY = "sticker_pack_privacy_policy"
        const val EXTRA_STICKER_PACK_TRAY_ICON = "sticker_pack_tray_icon"
        const val EXTRA_SHOW_UP_BUTTON = "show_up_button"
        const val EXTRA_STICKER_PACK_DATA = "sticker_pack"
    }
}
