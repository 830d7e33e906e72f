/*
 * Base for the app's fragments: it inflates layoutId, takes the host as a Navigator when it is
 * one, and offers helpers for loading, errors, progress dialogs, the back arrow and the keyboard.
 * In onViewCreated it looks up optional views by id (loadingView, backToolbar, swipeRefresh). Any
 * view a layout lacks stays null, and the helpers that use it do nothing. The progress dialog is
 * also created there, so showProgressDialog and hideProgressDialog must not run before
 * onViewCreated.
 */
package com.belvadex.wastickerstore.app.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.belvadex.wastickerstore.R
import com.belvadex.wastickerstore.app.base.interfaces.BackPressListener
import com.belvadex.wastickerstore.app.base.interfaces.Navigator
import com.belvadex.wastickerstore.extensions.hide
import com.belvadex.wastickerstore.extensions.show
import com.belvadex.wastickerstore.widgets.CustomDialog

abstract class BaseFragment : Fragment(), BackPressListener {

    abstract var layoutId: Int

    /**
     * Set in onAttach only when the context implements Navigator, otherwise it stays null.
     */
    var navigator: Navigator? = null

    /**
     * lateinit, so touching it before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: ProgressDialog

    private var backArrow: ImageView? = null
    private var loadingView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun onBackPressed() = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        context.run {
            if (this is Navigator) {
                navigator = this
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressDialog = ProgressDialog(context)
        loadingView = view.findViewById(R.id.loadingView)
        backArrow = view.findViewById(R.id.backToolbar)
        swipeRefreshLayout = view.findViewById(com.belvadex.wastore.R.id.swipeRefresh)

        backArrow?.setOnClickListener {
            navigator?.pop()
        }
        // The loading view starts hidden, and showLoading reveals it.
        loadingView?.hide()
    }

    fun showLoading() {
        loadingView?.show()
    }

    fun hideLoading() {
        loadingView?.hide()
        // Also ending the swipe spinner lets one hideLoading call clear both kinds of indicator.
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * The default title is read from resources at call time, so the fragment must be attached when
     * it is used.
     */
    fun showErrorDialog(
        title: String = resources.getString(R.string.app_name),
        message: String?
    ) {
        // A null or empty message falls back to the generic error text, so text is never null.
        val text = if (message.isNullOrEmpty()) getString(R.string.error_generic) else message
        val builder = CustomDialog.Builder()
        builder.withTitle(title)
        builder.withMessage(text)
        builder.withPositive(getString(android.R.string.ok))
        builder.show(this)
    }

    fun showProgressDialog(
        title: String? = null,
        message: String,
        isCancelable: Boolean = false
    ) {
        // The same dialog instance is reused on every call, and setTitle is skipped for a null
        // title, so a title from an earlier call remains.
        progressDialog.isIndeterminate = true
        progressDialog.setMessage(message)
        progressDialog.setCancelable(isCancelable)
        if (title != null) {
            progressDialog.setTitle(title)
        }
        progressDialog.show()
    }

    fun hideProgressDialog() {
        progressDialog.cancel()
    }

    /**
     * Does nothing when the layout has no backToolbar view.
     */
    fun setBackArrowEnabled(enabled: Boolean) {
        if (enabled) {
            backArrow?.show()
        } else {
            backArrow?.hide()
        }
    }

    fun dismissKeyboard(view: View) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags of 0 hide the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard() {
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput toggles the keyboard instead of only showing it, so a keyboard that is
        // already visible is hidden.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
    }

}
