/*
 * Fetches a pack's zip, unpacks it into app storage and then starts WhatsApp's enable-pack intent
 * naming our provider's authority. Any failed step ends in an error dialog instead, and
 * onActivityResult turns a cancelled add into one too.
 */
package com.belvadex.wastickerstore.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.belvadex.wastickerstore.BuildConfig
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.StickerUtils
import com.belvadex.wastickerstore.app.base.BaseActivity
import com.belvadex.wastickerstore.app.detail.StickerPackDetailsActivity
import com.belvadex.wastickerstore.network.api.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads a pack into the app's files, where our content provider serves it, and asks WhatsApp
 * to add it.
 */
open class AddStickerPackActivity : BaseActivity() {

    companion object {
        /**
         * Request code that ties onActivityResult back to the add request started below.
         */
        private const val ADD_PACK = 200
        private const val ACTION_ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        private const val EXTRA_VALIDATION_ERROR = "validation_error"
    }

    fun addStickerPackToWhatsApp(identifier: String, stickerPackName: String) {
        // Runs on the main dispatcher so the dialogs and the activity start stay on the UI thread,
        // while await suspends rather than blocks.
        GlobalScope.launch(Dispatchers.Main) {
            val saved = try {
                val body = Repository.getStickerZip(identifier).await()
                withContext(Dispatchers.IO) {
                    // The && short-circuits: if writing the zip returns false, unzip is never
                    // tried, and either false leaves saved false.
                    StickerUtils.writeResponseBodyToDisk(identifier, body) && StickerUtils.unzip(identifier)
                }
            } catch (e: Exception) {
                // Any exception from the download, the await or the file steps counts as a failed
                // save rather than ending the coroutine with an error.
                e.printStackTrace()
                false
            }
            if (!saved) {
                showMessage(getString(R.string.download_failed))
                return@launch
            }
            val intent = Intent(ACTION_ENABLE_STICKER_PACK)
            intent.putExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_ID, identifier)
            intent.putExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_AUTHORITY, BuildConfig.CONTENT_PROVIDER_AUTHORITY)
            intent.putExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_NAME, stickerPackName)
            try {
                // With no app handling the action, this throws ActivityNotFoundException, which is
                // reported as WhatsApp not installed.
                startActivityForResult(intent, ADD_PACK)
            } catch (e: ActivityNotFoundException) {
                showMessage(getString(R.string.whatsapp_not_installed))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancelled result for ADD_PACK shows a dialog; null data or a missing error extra
        // falls back to pack_not_added.
        if (requestCode == ADD_PACK && resultCode == Activity.RESULT_CANCELED) {
            showMessage(data?.getStringExtra(EXTRA_VALIDATION_ERROR) ?: getString(R.string.pack_not_added))
        }
    }

    private fun showMessage(message: String) {
        MessageDialogFragment.newInstance(R.string.error_adding_sticker_pack, message)
            .show(supportFragmentManager, MessageDialogFragment::class.java.simpleName)
    }
}
