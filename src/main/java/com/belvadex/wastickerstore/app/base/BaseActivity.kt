/*
 * Base activity that makes the toolbar's up arrow behave like the back button, and holds a simple
 * OK-only message dialog. The dialog's title id and message travel in its arguments Bundle,
 * written by newInstance and read in onCreateDialog, so they are still there when the fragment is
 * recreated.
 */
package com.belvadex.wastickerstore.app.base

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Runs the same path as the back button, then returns true to mark up navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    class MessageDialogFragment : DialogFragment() {
        companion object {
            private const val ARG_TITLE_ID = "title_id"
            private const val ARG_MESSAGE = "message"

            /**
             * Use this factory instead of the constructor, because onCreateDialog reads the
             * arguments with !! and throws without them.
             */
            fun newInstance(@StringRes titleId: Int, message: String): DialogFragment {
                val fragment = MessageDialogFragment()
                val args = Bundle()
                args.putInt(ARG_TITLE_ID, titleId)
                args.putString(ARG_MESSAGE, message)
                fragment.arguments = args
                return fragment
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val titleId = arguments!!.getInt(ARG_TITLE_ID)
            val message = arguments!!.getString(ARG_MESSAGE)

            // activity!! means the dialog must be created while attached to an activity.
            val buildAlertDialog = AlertDialog.Builder(activity!!)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            // A title id of 0 means no title
            if (titleId != 0) {
                buildAlertDialog.setTitle(titleId)
            }
            return buildAlertDialog.create()
        }
    }
}
