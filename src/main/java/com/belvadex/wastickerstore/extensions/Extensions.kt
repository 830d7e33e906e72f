/*
 * Turns the three-callback TextWatcher into a single lambda that receives the full text after each
 * edit.
 */
package com.belvadex.wastickerstore.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.onTextChange(block: (String) -> Unit) {
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Runs after the edit is applied, so the lambda gets the whole current text.
            block.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //Nothing to implement
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //Nothing to implement
        }

    }
    // Each call registers another watcher, and earlier ones stay active.
    addTextChangedListener(textWatcher)
}
