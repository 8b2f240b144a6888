/*
 * Shows the page named by the intent data inside a TabFragment. Without data it logs a warning and
 * returns before setting a layout, which leaves a blank screen.
 */
package com.obnenex.facainongchang

import android.os.Bundle
import android.util.Log

import com.obnenex.facainongchang.base.BaseActivity
import com.obnenex.facainongchang.base.TabFragment

class WebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = intent.data
        if (url == null) {
            Log.w("WebActivity", "must be translate url")
            return
        }
        setContentView(R.layout.activity_web)

        val fragment = TabFragment()
        fragment.setUrl(url.toString())
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.main_container, fragment, "web-activity")
        transaction.show(fragment)
        // This commits even after state is saved, so it won't throw, but the fragment can be lost
        // on restore.
        transaction.commitAllowingStateLoss()
    }
}
