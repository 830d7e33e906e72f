/*
 * Helpers for swapping fragments on an activity. Each helper goes through inTransaction, which
 * sets up one transaction, lets the caller add operations, optionally records it on the back
 * stack, and commits it. pushFragment stacks a fragment on top. setRootFragment empties the back
 * stack before installing a new base fragment. replaceCurrent pops the top entry and puts a new
 * one in its place.
 */
package com.belvadex.wastickerstore.extensions

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.belvadex.wastickerstore.R

inline fun FragmentManager.inTransaction(
        addToBackStack: Boolean = true,
        func: FragmentTransaction.() -> Unit,
        animations: Boolean = true
) {
    // The animations are set before func runs, so they apply to the operations func adds.
    val fragmentTransaction = beginTransaction().apply {
        if(animations)
            // The same slide pair is passed for the enter/exit and popEnter/popExit slots, so
            // going back slides the same way.
            setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_left)
    }
    fragmentTransaction.func()
    // Passing null leaves the entry unnamed. It can still be undone with a plain pop.
    if (addToBackStack) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commit()
}

fun AppCompatActivity.pushFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction(func = {add(frameId, fragment)}, animations = true)
}

fun AppCompatActivity.setRootFragment(fragment: Fragment, frameId: Int) {
    // If the fragment in R.id.container has the same class, the call returns without touching the
    // stack.
    val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
    if (currentFragment != null) {
        if (fragment.javaClass.name == currentFragment.javaClass.name) {
            return
        }
    }

    // Clear the whole back stack before setting the new root
    while (supportFragmentManager.backStackEntryCount > 0) {
        // The pops run synchronously, so the stack is empty before the replace below.
        supportFragmentManager.popBackStackImmediate()
    }

    supportFragmentManager.inTransaction(addToBackStack = false, func = { replace(frameId, fragment) }, animations = false)
}

fun AppCompatActivity.replaceCurrent(fragment: Fragment, frameId: Int) {
    // With an empty back stack this pop does nothing, and the replace just adds a new entry.
    supportFragmentManager.popBackStackImmediate()
    supportFragmentManager.inTransaction(func = { replace(frameId, fragment) }, animations = true)
}

/**
 * The fragment's view, between onCreateView and onDestroyView; throws outside that span.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
