/*
 * A read-only content provider that answers pack and sticker queries from contents.json in
 * filesDir and opens the unpacked sticker files. onCreate registers four URI shapes under the
 * build's authority. query, getType and openAssetFile each branch on the match code and throw
 * IllegalArgumentException for anything else. Every query re-reads and re-parses contents.json
 * through readPacks, so results follow the latest write to that file, and an absent file gives
 * empty cursors. insert, delete and update always throw.
 */
package com.belvadex.wastickerstore.app

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.belvadex.wastickerstore.BuildConfig
import com.belvadex.wastickerstore.network.models.StickerPack
import com.belvadex.wastickerstore.network.response.StickerPackResponse
import com.google.gson.Gson
import java.io.File

/**
 * Serves WhatsApp the packs listed in contents.json and the files that StickerUtils.unzip placed
 * under filesDir/<identifier>/.
 */
class StickerContentProvider : ContentProvider() {

    companion object {
        private const val METADATA = "metadata"
        private const val STICKERS = "stickers"
        private const val STICKERS_ASSET = "stickers_asset"
        private const val METADATA_CODE = 1
        private const val METADATA_CODE_FOR_SINGLE_PACK = 2
        private const val STICKERS_CODE = 3
        private const val STICKERS_ASSET_CODE = 4
        private const val METADATA_FILENAME = "contents.json"
        /**
         * Column order must match the value order in packCursor's rows, since MatrixCursor fills
         * columns by position.
         */
        private val PACK_COLUMNS = arrayOf(
            "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy", "sticker_pack_license_agreement",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"
        )
        private val STICKER_COLUMNS = arrayOf("sticker_file_name", "sticker_emoji")
    }

    /**
     * With NO_MATCH, an unregistered URI matches as -1 and so reaches the else branches.
     */
    private val matcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        val authority = BuildConfig.CONTENT_PROVIDER_AUTHORITY
        matcher.addURI(authority, METADATA, METADATA_CODE)
        // The * matches exactly one segment, so metadata/cats gives code 2 while metadata/cats/x
        // matches nothing.
        matcher.addURI(authority, "$METADATA/*", METADATA_CODE_FOR_SINGLE_PACK)
        matcher.addURI(authority, "$STICKERS/*", STICKERS_CODE)
        // Asset URIs carry two segments after the prefix, the pack identifier and then the file
        // name, as openAssetFile reads them.
        matcher.addURI(authority, "$STICKERS_ASSET/*/*", STICKERS_ASSET_CODE)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = when (matcher.match(uri)) {
            METADATA_CODE -> packCursor(readPacks())
            // Filtering keeps the list type, so an unknown identifier gives a cursor with columns
            // but no rows.
            METADATA_CODE_FOR_SINGLE_PACK -> packCursor(readPacks().filter { it.identifier == uri.lastPathSegment })
            // firstOrNull gives null for an unknown identifier, which stickerCursor turns into an
            // empty cursor.
            STICKERS_CODE -> stickerCursor(readPacks().firstOrNull { it.identifier == uri.lastPathSegment })
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // Ties the cursor to the queried URI so that a change notified on that URI reaches the
        // cursor's observers.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor {
        if (matcher.match(uri) != STICKERS_ASSET_CODE) throw IllegalArgumentException("Unknown URI: $uri")
        val segments = uri.pathSegments
        // For stickers_asset/cats/1.webp the segments are [stickers_asset, cats, 1.webp], so index
        // 1 names the pack folder and index 2 the file inside filesDir/cats/.
        val file = File(File(context!!.filesDir, segments[1]), segments[2])
        // Offset 0 and the file's own length make the descriptor cover the whole file; a missing
        // file makes ParcelFileDescriptor.open throw FileNotFoundException.
        return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length())
    }

    override fun getType(uri: Uri): String? {
        val authority = BuildConfig.CONTENT_PROVIDER_AUTHORITY
        return when (matcher.match(uri)) {
            METADATA_CODE -> "vnd.android.cursor.dir/vnd.$authority.$METADATA"
            METADATA_CODE_FOR_SINGLE_PACK -> "vnd.android.cursor.item/vnd.$authority.$METADATA"
            STICKERS_CODE -> "vnd.android.cursor.dir/vnd.$authority.$STICKERS"
            // Only the suffix decides: a name ending in .png is image/png, and every other name is
            // reported as image/webp.
            STICKERS_ASSET_CODE -> if (uri.lastPathSegment!!.endsWith(".png")) "image/png" else "image/webp"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * The packs of the last catalogue load, each sticker sized from its unzipped file.
     */
    private fun readPacks(): List<StickerPack> {
        val metadata = File(context!!.filesDir, METADATA_FILENAME)
        // No catalogue written yet means no packs rather than an error.
        if (!metadata.exists()) return emptyList()
        val packs = Gson().fromJson(metadata.readText(), StickerPackResponse::class.java).sticker_packs
        for (pack in packs) {
            for (sticker in pack.stickers) {
                // File.length() returns 0 for a missing file, so a sticker that has not been
                // unzipped yet is sized 0.
                sticker.setSize(File(File(context!!.filesDir, pack.identifier), sticker.imageName).length())
            }
        }
        return packs
    }

    private fun packCursor(packs: List<StickerPack>): MatrixCursor {
        val cursor = MatrixCursor(PACK_COLUMNS)
        for (pack in packs) {
            // Values follow PACK_COLUMNS: the two store links come from build constants, the
            // license column is empty, image_data_version is fixed at "1" and both trailing flags
            // are 0.
            cursor.addRow(arrayOf<Any?>(
                pack.identifier, pack.name, pack.publisher, pack.trayImageName,
                "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}",
                "https://itunes.apple.com/app/id${BuildConfig.IOS_APPSTORE_ID}",
                pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite, "", "1", 0, 0
            ))
        }
        return cursor
    }

    private fun stickerCursor(pack: StickerPack?): MatrixCursor {
        val cursor = MatrixCursor(STICKER_COLUMNS)
        // Emojis are joined with commas into one cell; a null emoji list gives a null cell, and a
        // null pack adds no rows.
        pack?.stickers?.forEach { cursor.addRow(arrayOf<Any?>(it.imageName, it.emojis?.joinToString(","))) }
        return cursor
    }

    /**
     * The provider only serves data, so insert, delete and update all throw.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("Not supported")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException("Not supported")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("Not supported")
}
