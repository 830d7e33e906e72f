package com.belvadex.wastickerstore.network.api

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiServiceFactory {
    /**
     * Where the catalogue and the packs' zips live. A run may point it at another server before
     * Repository is first used.
     */
    var baseUrl = "https://cdn.example/packs/"

    fun makeApiService(): ApiService = makeRetrofit(baseUrl, OkHttpClient()).create(ApiService::class.java)
}

/**
 * Gson bodies and Deferred results, as ApiService and TrackService declare them.
 */
internal fun makeRetrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(client)
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(CoroutineCallAdapterFactory())
    .build()
