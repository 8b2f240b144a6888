/*
 * Shows a title bar and one message, both read from the starting intent's extras. Either extra may
 * be missing: the title then reaches initTitle as null, and the message shows empty.
 */
package com.obnenex.facainongchang

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obnenex.facainongchang.base.BaseActivity

class EmptyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)

        val title = intent.getStringExtra("app-key-title")
        val titleLayout: View = findViewById(R.id.titleLayout)
        initTitle(titleLayout, title)

        val tips = intent.getStringExtra("app-key-data")
        val emptyTips: TextView = findViewById(R.id.emptyTips)
        emptyTips.text = tips
    }
}
