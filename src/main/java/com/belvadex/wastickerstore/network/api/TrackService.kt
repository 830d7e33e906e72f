/*
 * Posts a Track as the request body; the leading slash makes the path relative to the host root.
 */
package com.belvadex.wastickerstore.network.api

import com.belvadex.wastickerstore.network.models.Track
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackService {

    @POST("/v1/metrics")
    fun track(@Body track: Track): Deferred<Any>


}
