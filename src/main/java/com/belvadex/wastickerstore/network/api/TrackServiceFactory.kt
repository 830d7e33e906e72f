package com.belvadex.wastickerstore.network.api

import com.belvadex.wastickerstore.BuildConfig
import okhttp3.OkHttpClient

object TrackServiceFactory {
    /**
     * The metrics API. A run may point it at another server before the next event is sent.
     */
    var baseUrl = BuildConfig.BASE_URL_TRACK

    fun makeTrackService(): TrackService {
        // The metrics API takes the key with each request.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("X-Api-Key", BuildConfig.API_KEY).build())
            }
            .build()
        return makeRetrofit(baseUrl, client).create(TrackService::class.java)
    }
}
