/*
 * Activity base that wires a title bar's back button and label, and hides the window title and
 * action bar.
 */
package com.obnenex.facainongchang.base

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.TextView
import com.obnenex.facainongchang.R

open class BaseActivity : AppCompatActivity() {

    protected fun initTitle(titleLayout: View, title: String) {
        titleLayout.findViewById<View>(R.id.title_bar_back).setOnClickListener { finish() }
        titleLayout.findViewById<TextView>(R.id.title_bar_name).text = title
    }

    protected fun fullScreen() {
        // Call before setContentView, because window features can't be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
    }
}
