/*
 * Declares the Retrofit endpoints; each call returns a Deferred that callers await to get the
 * decoded body or the raw bytes.
 */
package com.belvadex.wastickerstore.network.api

import com.belvadex.wastickerstore.network.response.ArtistListResponse
import com.belvadex.wastickerstore.network.response.StickerPackResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {

    /**
     * The identifier fills the path, so "abc" requests "abc.zip".
     */
    @GET("{identifier}.zip")
    fun getStickerZip(@Path(value = "identifier") identifier: String): Deferred<ResponseBody>

    @GET("sticker_packs.wasticker")
    fun getStickerPack(): Deferred<StickerPackResponse>

    @GET("artists.json")
    fun getArtists(): Deferred<ArtistListResponse>

}
