/*
 * Shows a full-window dialog fragment whose icon, title, message, button texts and cancelability
 * come from an arguments Bundle filled by the nested Builder. The Builder collects values with
 * chained calls. Its show() then checks that the target FragmentManager has not saved its state,
 * creates the dialog, hands it the click callbacks and commits it at once. When the view is
 * created, the dialog wires both buttons to run their callback and then dismiss, and copies the
 * Bundle values into the views. Callbacks are held only in fields, not in the Bundle, and are
 * cleared when the view is destroyed.
 */
package com.belvadex.wastickerstore.widgets

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.design.button.MaterialButton
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.belvadex.wastickerstore.R

private const val ARG_ICON = "ARG_ICON"

private const val ARG_TITLE = "ARG_TITLE"

private const val ARG_MESSAGE = "ARG_MESSAGE"

private const val ARG_POSITIVE = "ARG_POSITIVE"

private const val ARG_NEGATIVE = "ARG_NEGATIVE"

private const val ARG_DISMISSABLE = "ARG_DISMISSABLE"

class CustomDialog : DialogFragment() {

  /**
   * Set by the Builder before showing; kept out of the Bundle, so a dialog rebuilt from saved
   * state has no callbacks.
   */
  private var positiveListener: (() -> Unit)? = null
  private var negativeListener: (() -> Unit)? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.custom_dialog, container)

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val dialogIcon = view.findViewById<ImageView>(R.id.dialogIcon)
    val title = view.findViewById<TextView>(R.id.dialogTitle)
    val message = view.findViewById<TextView>(R.id.dialogMessage)
    val positiveButton = view.findViewById<Button>(com.belvadex.wastore.R.id.dialogPositiveButton)
    val negativeButton = view.findViewById<Button>(com.belvadex.wastore.R.id.dialogNegativeButton)
    // Must run after onCreateView, since initListeners reads the fragment's view with a non-null
    // assertion.
    initListeners()
    if (arguments != null) {
      title.text = arguments?.getString(ARG_TITLE)
      message.text = arguments?.getString(ARG_MESSAGE)
      positiveButton.text = arguments?.getString(ARG_POSITIVE)
      // A missing key falls back to true, so dialogs built without setCancelable can be cancelled.
      val dismissable = arguments?.getBoolean(ARG_DISMISSABLE, true) ?: true
      dialog.setCancelable(dismissable)
      // getInt yields 0 when no icon was set
      val dialogIconResource: Int? = arguments?.getInt(ARG_ICON)?.takeIf { it != 0 }
      val negative: String? = arguments?.getString(ARG_NEGATIVE, null)
      // Icon and negative button are made visible only when a value was given; otherwise they keep
      // the layout's own visibility.
      dialogIconResource?.let {
        dialogIcon?.setImageResource(it)
        dialogIcon?.visibility = View.VISIBLE
      }
      negative?.let {
        negativeButton.text = it
        negativeButton.visibility = View.VISIBLE
      }
    }

  }


  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the callbacks so they are not held past the view's lifetime.
    positiveListener = null
    negativeListener = null
  }

  fun setPositive(listener: (() -> Unit)?) {
    positiveListener = listener
  }

  fun setNegative(listener: (() -> Unit)?) {
    negativeListener = listener
  }


  private fun initListeners() {
    val negative = view!!.findViewById<Button>(R.id.dialogNegativeButton)
    negative.setOnClickListener {
      negativeListener?.invoke()
      try {
        // dismiss commits a fragment transaction, which throws IllegalStateException after state
        // is saved; the click then just ends and the dialog stays open.
        dismiss()
      } catch (e: IllegalStateException) {
        return@setOnClickListener
      }
    }
    val positive = view!!.findViewById<MaterialButton>(R.id.dialogPositiveButton)
    positive.setOnClickListener {
      positiveListener?.invoke()
      try {
        dismiss()
      } catch (e: IllegalStateException) {
        return@setOnClickListener
      }
    }
  }


  override fun onResume() {
    super.onResume()
    val window = dialog.window
    // Stretches the window to full size with a transparent background, so only the inflated layout
    // is visible.
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }

  class Builder {

    private var args: Bundle = Bundle()
    private var positiveListener: (() -> Unit)? = null
    private var negativeListener: (() -> Unit)? = null

    fun withIcon(@DrawableRes iconRes: Int): Builder {
      args.putInt(ARG_ICON, iconRes)
      return this
    }

    fun withTitle(title: String): Builder {
      args.putString(ARG_TITLE, title)
      return this
    }

    fun withMessage(message: String): Builder {
      args.putString(ARG_MESSAGE, message)
      return this
    }

    fun withPositive(positiveText: String): Builder {
      args.putString(ARG_POSITIVE, positiveText)
      return this
    }

    fun withNegative(negativeText: String): Builder {
      args.putString(ARG_NEGATIVE, negativeText)
      return this
    }

    fun setCancelable(dismissable: Boolean): Builder {
      args.putBoolean(ARG_DISMISSABLE, dismissable)
      return this
    }

    /**
     * Returns nothing, unlike the with methods, so it cannot be part of a call chain.
     */
    fun setPositiveListener(listener: () -> Unit) {
      this.positiveListener = listener
    }

    fun setNegativeListener(listener: () -> Unit) {
      this.negativeListener = listener
    }

    fun show(activity: AppCompatActivity) {
      val fragmentManager = activity.supportFragmentManager
      // Showing after onSaveInstanceState would throw, so the call is dropped silently instead.
      if (!canShow(fragmentManager)) {
        return
      }
      showFragment(fragmentManager)
    }

    fun show(fragment: Fragment) {
      val fragmentManager = fragment.childFragmentManager
      if (!canShow(fragmentManager)) {
        return
      }
      showFragment(fragmentManager)
    }


    private fun canShow(fragmentManager: FragmentManager): Boolean {
      return !fragmentManager.isStateSaved
    }

    private fun showFragment(fragmentManager: FragmentManager) {
      val confirm = CustomDialog()
      if (positiveListener != null) confirm.setPositive(positiveListener)
      if (negativeListener != null) confirm.setNegative(negativeListener)
      confirm.arguments = args
      confirm.show(fragmentManager, CustomDialog::class.java.simpleName)
      // Runs the show transaction now, so the dialog is attached before show returns.
      fragmentManager.executePendingTransactions()
    }

  }


}
