/*
 * Shows a full-screen splash and, after three seconds, replaces the whole task with MainActivity.
 * The delayed switch runs as a coroutine Job kept in a field, so pressing back or destroying the
 * activity cancels it before it fires. Every onResume also sends an "app:launch" tracking event on
 * the IO dispatcher, separate from that Job.
 */
package com.belvadex.wastickerstore.app.splash

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.home.MainActivity
import com.belvadex.wastickerstore.network.api.TrackServiceFactory
import com.belvadex.wastickerstore.network.models.Track

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {


    /**
     * Null once the switch is cancelled.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags hide both the navigation bar and the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.activity_splash)


        // The Job is kept so back navigation or onDestroy can cancel the delayed switch to MainActivity.
        job = GlobalScope.launch(Dispatchers.Main) {
            // The delay suspends rather than blocking the main thread, and the value is in
            // milliseconds.
            delay(3000)
            val intent = Intent(this@SplashActivity, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back in
            // MainActivity cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed finishes this activity, and cancelling the Job stops the timer from
        // still opening MainActivity.
        job?.cancel()
        job = null
    }

    override fun onDestroy() {
        job?.cancel()
        job = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, outside the Job, so nothing cancels it.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val trackService = TrackServiceFactory.makeTrackService()
                trackService.track(Track("app:launch", emptyMap())).await()
            } catch (e: Exception) {
                // Failures are only printed, and the splash flow goes on.
                e.printStackTrace()

            }
        }
    }

}
