/*
 * Singleton pass-through to one ApiService instance; each method returns the service's Deferred
 * unchanged, so awaiting and error handling stay with the caller.
 */
package com.belvadex.wastickerstore.network.api

import com.belvadex.wastickerstore.network.response.ArtistListResponse
import com.belvadex.wastickerstore.network.response.StickerPackResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody

object Repository {
    /**
     * Built once, when the object is first accessed.
     */
    private var apiService = ApiServiceFactory.makeApiService()


    fun getStickerPacks(): Deferred<StickerPackResponse> {
        return apiService.getStickerPack()
    }

    fun getArtists(): Deferred<ArtistListResponse> {
        return apiService.getArtists()
    }

    fun getStickerZip(identifier: String): Deferred<ResponseBody> {
        return apiService.getStickerZip(identifier)
    }


}
