/*
 * Text-change callbacks that also receive the EditText, so one implementation can serve many
 * fields.
 */
package com.obnenex.facainongchang.base

import android.text.Editable
import android.widget.EditText

interface InputTextWatcher {
    fun afterTextChanged(e: EditText, s: Editable)
    /**
     * Defaults do nothing, so implementers need only afterTextChanged.
     */
    fun beforeTextChanged(e: EditText, s: CharSequence?, start: Int, count: Int, after: Int) {}
    fun onTextChanged(e: EditText, s: CharSequence?, start: Int, before: Int, count: Int) {}
}
