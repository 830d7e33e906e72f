/*
 * Shows a pack's tray image and three publisher links taken from the starting intent's extras.
 * Glide loads the tray icon extra straight into the ImageView, then showLink sets each text view's
 * text and makes a tap start the intent built for it.
 */
package com.belvadex.wastickerstore.app.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.belvadex.wastickerstore.GlideApp
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.base.BaseActivity
import com.belvadex.wastickerstore.app.detail.StickerPackDetailsActivity

/**
 * Shows a pack's tray icon and its publisher's links; up returns to the pack's details.
 */
class StickerPackInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_pack_info)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        GlideApp.with(this)
            .load(intent.getStringExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_TRAY_ICON))
            .into(findViewById<ImageView>(R.id.trayIcon))
        // A missing extra becomes an empty string, so its view shows blank text and its intent is
        // built from an empty value rather than from null.
        val website = intent.getStringExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_WEBSITE) ?: ""
        val email = intent.getStringExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_EMAIL) ?: ""
        val privacyPolicy = intent.getStringExtra(StickerPackDetailsActivity.EXTRA_STICKER_PACK_PRIVACY_POLICY) ?: ""
        showLink(R.id.tvWebsite, website, Intent(Intent.ACTION_VIEW, Uri.parse(website)))
        // The address becomes a mailto URI for ACTION_SENDTO, which asks for an app that can
        // compose a message to it.
        showLink(R.id.tvEmail, email, Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)))
        showLink(R.id.tvPrivacyPolicy, privacyPolicy, Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy)))
    }

    private fun showLink(viewId: Int, text: String, intent: Intent) {
        val view = findViewById<TextView>(viewId)
        view.text = text
        // The intent is built once in onCreate and reused on every tap.
        view.setOnClickListener { startActivity(intent) }
    }
}
