/*
 * Artist model parsed from JSON and Parcelable for passing between Android components.
 */
package com.belvadex.wastickerstore.network.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson reads stickerPacks from the key sticker_packs and the other fields by their own names.
 */
@Parcelize
data class Artist(
    val _id: String,
    val firstName: String,
    val lastName: String,
    val picture : String,
    val description: String,
    val url: String,
    @SerializedName("sticker_packs")
    val stickerPacks: List<StickerPack>
) : Parcelable
