package com.belvadex.wastickerstore.app

import android.app.Application
import android.content.Context

class StickerApplication : Application() {

    companion object {
        /**
         * The application context, set in onCreate before any screen opens.
         */
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
