/*
 * Adapts Android's TextWatcher to InputTextWatcher by forwarding each callback with the bound
 * EditText added in front. Register it on that same EditText, because the callbacks pass on the
 * stored field, not whichever view fired the event.
 */
package com.obnenex.facainongchang.base

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OnInputTextWatcher : TextWatcher {
    val editText: EditText
    val watcher: InputTextWatcher

    constructor(editText: EditText, watcher: InputTextWatcher) : super() {
        this.editText = editText
        this.watcher = watcher
    }

    override fun afterTextChanged(s: Editable) {
        watcher.afterTextChanged(editText, s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        watcher.beforeTextChanged(editText, s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        watcher.onTextChanged(editText, s, start, before, count)
    }
}
