package com.belvadex.wastickerstore.network.api

import com.belvadex.wastickerstore.network.response.ArtistListResponse
import com.belvadex.wastickerstore.network.response.StickerPackResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody

object Repository {
    /**
     * Built once, when the object is first used, and shared by every call.
     */
    private var sApiService = ApiServiceFactory.makeApiService()


    fun getStickerPacks(): Deferred<StickerPackResponse> {
        return sApiService.getStickerPack()
    }

    fun getArtists(): Deferred<ArtistListResponse> {
        return sApiService.getArtists()
    }

    /**
     * Each method only starts the request; callers await the returned Deferred for the result.
     */
    fun getStickerZip(identifierZip: String): Deferred<ResponseBody> {
        return sApiService.getStickerZip(identifierZip)
    }


}
