/*
 * Hosts the app's fragments in R.id.container and implements Navigator by delegating to fragment
 * extension helpers. The bottom navigation swaps the root between the sticker list and the artist
 * list. Back presses go first to the visible fragment when it is a BackPressListener, and pop
 * reuses that same path. On each resume it requests the Firebase instance ID and prints its token.
 */
package com.belvadex.wastickerstore.app.home

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.google.firebase.iid.FirebaseInstanceId
import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.artistlist.ArtistListFragment
import com.belvadex.wastickerstore.app.base.interfaces.BackPressListener
import com.belvadex.wastickerstore.app.base.interfaces.Navigator
import com.belvadex.wastickerstore.extensions.pushFragment
import com.belvadex.wastickerstore.extensions.replaceCurrent
import com.belvadex.wastickerstore.extensions.setRootFragment

class MainActivity : AppCompatActivity(), Navigator,BottomNavigationView.OnNavigationItemSelectedListener {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(this)

        // Only a fresh start sets the root, because after recreation the fragment manager restores
        // the saved fragments itself.
        savedInstanceState ?: setRoot(StickerMainFragment())
    }

    override fun onResume() {
        super.onResume()

        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener {
                println("Token: ${it.result?.token ?: ""}")
            }
    }

    /**
     * Returning true marks the tapped item as selected. Any other id returns false and leaves the
     * selection unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.navigation_home -> {
                setRoot(StickerMainFragment())
                return true
            }

            R.id.navigation_artists -> {
                setRoot(ArtistListFragment())
                return true
            }
        }
        return false
    }

    override fun setRoot(fragment: Fragment) {
        setRootFragment(fragment,R.id.container)
    }

    override fun push(fragment: Fragment) {
        pushFragment(fragment,R.id.container)
    }

    override fun onBackPressed() {
        // The fragment on screen gets the press first and may consume it.
        val current = supportFragmentManager.findFragmentById(R.id.container)
        if ((current as? BackPressListener)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /**
     * pop goes through onBackPressed so the current fragment can still intercept it.
     */
    override fun pop() {
        onBackPressed()
    }

    override fun replace(fragment: Fragment) {
        replaceCurrent(fragment,R.id.container)
    }
}
