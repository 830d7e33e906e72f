package com.belvadex.wastickerstore.app

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.belvadex.wastickerstore.BuildConfig

/**
 * Asks WhatsApp's whitelist provider whether it has added a pack served by our content provider.
 */
object WhitelistCheck {
    private const val CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp"
    private const val SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b"
    private const val WHITELIST_PROVIDER = ".provider.sticker_whitelist_check"
    private const val QUERY_PATH = "is_whitelisted"
    private const val AUTHORITY_QUERY_PARAM = "authority"
    private const val IDENTIFIER_QUERY_PARAM = "identifier"
    private const val QUERY_RESULT_COLUMN_NAME = "result"

    /**
     * True when any installed WhatsApp, consumer or business, reports the pack as added.
     */
    fun isWhitelisted(context: Context, identifier: String): Boolean =
        listOf(CONSUMER_WHATSAPP_PACKAGE_NAME, SMB_WHATSAPP_PACKAGE_NAME).any { isWhitelistedIn(context, it, identifier) }

    private fun isWhitelistedIn(context: Context, whatsappPackageName: String, identifier: String): Boolean {
        try {
            context.packageManager.getPackageInfo(whatsappPackageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        val uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(whatsappPackageName + WHITELIST_PROVIDER)
            .appendPath(QUERY_PATH)
            .appendQueryParameter(AUTHORITY_QUERY_PARAM, BuildConfig.CONTENT_PROVIDER_AUTHORITY)
            .appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier)
            .build()
        // A WhatsApp without the provider answers null, which counts as not added.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME)) == 1
        }
        return false
    }
}
