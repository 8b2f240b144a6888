/*
 * Builds a two-tab screen. The home tab is pointed at the configured homeUrl with the splash ad
 * on, both tabs go into one container, and the tab bar switches which one is shown. Each resume
 * takes at most one pending answer from the App cache and hands it to the home tab.
 */
package com.obnenex.facainongchang

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.obnenex.facainongchang.base.BaseActivity
import com.obnenex.facainongchang.base.MineTabFragment
import com.obnenex.facainongchang.base.TabFragment

/**
 * The launcher: tab 首页 shows the game page, tab 我的 the account. WeChat's answers, cached by
 * WXEntryActivity, reach the home page when this screen resumes.
 */
class MainActivity : BaseActivity(), View.OnClickListener {
    val homeTab = TabFragment()
    val mineTab = MineTabFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen()
        setContentView(R.layout.activity_main)

        homeTab.setUrl((application as App).getAppConfig("homeUrl"))
        homeTab.setShowSplashAd(true)
        // commitNow attaches both fragments right away, so the show and hide in the onClick call
        // below act on fragments that are already added.
        supportFragmentManager.beginTransaction()
            .add(R.id.main_container, homeTab, "tab-home")
            .add(R.id.main_container, mineTab, "tab-mine")
            .commitNow()
        findViewById<View>(R.id.tab_home).setOnClickListener(this)
        findViewById<View>(R.id.tab_mine).setOnClickListener(this)
        // Starts on home: the mine tab is hidden and the labels are coloured as if home had been
        // tapped.
        onClick(findViewById(R.id.tab_home))
    }

    override fun onClick(v: View) {
        val home = v.id == R.id.tab_home
        val transaction = supportFragmentManager.beginTransaction()
        if (home) transaction.show(homeTab).hide(mineTab) else transaction.show(mineTab).hide(homeTab)
        transaction.commitAllowingStateLoss()
        findViewById<TextView>(R.id.tab_home).setTextColor(if (home) Color.BLACK else Color.GRAY)
        findViewById<TextView>(R.id.tab_mine).setTextColor(if (home) Color.GRAY else Color.BLACK)
    }

    override fun onResume() {
        super.onResume()
        val app = application as App
        var data = app.getCacheData("wechat-auth-info")
        // Each key is cleared as it is read, so an answer reaches the page only once. Auth info
        // wins over share info, and share info then waits in the cache for the next resume. With
        // neither, the tab gets null.
        app.setCacheData("wechat-auth-info", null)
        if (data == null) {
            data = app.getCacheData("wechat-share-info")
            app.setCacheData("wechat-share-info", null)
        }
        homeTab.onTabResume(data)
    }
}
