/*
 * Small helpers: null-safe emptiness and equality checks, plus a per-install identifier kept in
 * private shared preferences.
 */
package com.belvadex.wastickerstore.network.api

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object Utility {

    fun <T> isNullOrEmpty(c: Collection<T>?): Boolean {
        return c == null || c.isEmpty()
    }

    fun <T> areObjectsEqual(a: T?, b: T?): Boolean {
        return if (a == null) b == null else a == b
    }

    fun getOrGenerateGuid(context: Context): String {
        var guid: String
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("installation", Context.MODE_PRIVATE)
        // A stored guid is reused, so later calls return the first generated value.
        if (sharedPreferences.contains("guid")) {
            guid = sharedPreferences.getString("guid", "")
        } else {
            guid = UUID.randomUUID().toString()
            // apply() writes in the background, but the value is returned at once.
            sharedPreferences.edit().putString("guid", guid).apply()
        }
        return guid
    }

}
