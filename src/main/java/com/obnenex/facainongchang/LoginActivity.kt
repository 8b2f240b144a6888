/*
 * Runs a phone-and-password form that either logs in or registers, then fetches the account
 * profile and closes. Taps go through onClick, which drops repeat taps for 500 ms and then hands
 * off to the mode switch, the submit button or the two document pages. registerLogin validates the
 * input and posts it; onHttpResponse stores the token and adds it to the shared Authorization
 * header, then calls queryAccountInfo, whose reply comes back to the same handler. The isLogin
 * flag is the only thing that tells those two replies apart. afterTextChanged recolors the submit
 * button as the fields reach their minimum lengths.
 */
package com.obnenex.facainongchang

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.obnenex.facainongchang.ads.UIKit
import com.obnenex.facainongchang.base.BaseActivity
import com.obnenex.facainongchang.base.InputTextWatcher
import com.obnenex.facainongchang.base.OnInputTextWatcher
import com.obnenex.facainongchang.model.AppSimpleModel
import com.obnenex.facainongchang.utils.HttpModel
import com.obnenex.facainongchang.utils.HttpUtils
import com.obnenex.facainongchang.utils.OnHttpResponseListener
import com.obnenex.facainongchang.utils.SharedPreferencesUtil

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener, InputTextWatcher, OnHttpResponseListener {

    /**
     * These mode values are held in action, which decides both the request path in registerLogin
     * and the button labels in switchButton.
     */
    val ACTION_LOGIN = 1
    val ACTION_REGISTER = 2
    var action = ACTION_LOGIN
    /**
     * Set by a validated submit and cleared only by a successful, parseable reply. While it is
     * true, any reply is read as the login or register result; otherwise it is read as the profile
     * result.
     */
    var isLogin = false
    /**
     * Stays true for 500 ms after each accepted tap, so taps in that window are dropped.
     */
    var disableClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val titleLayout = findViewById<View>(R.id.titleLayout)
        initTitle(titleLayout, "注册登录")

        findViewById<TextView>(R.id.actionButton).setOnClickListener(this)
        findViewById<TextView>(R.id.switchButton).setOnClickListener(this)
        findViewById<TextView>(R.id.userAgreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy).setOnClickListener(this)
        findViewById<EditText>(R.id.inputPhone).addTextChangedListener(OnInputTextWatcher(findViewById<EditText>(R.id.inputPhone), this))
        findViewById<EditText>(R.id.inputPassword).addTextChangedListener(OnInputTextWatcher(findViewById<EditText>(R.id.inputPassword), this))
    }

    override fun onClick(v: View) {
        if (disableClick) {
            return
        }
        // Ignore further clicks for a short moment
        disableClick = true
        // The reset runs on the main thread through the phone field's message queue, so it never
        // races with onClick.
        findViewById<EditText>(R.id.inputPhone).postDelayed({
            disableClick = false
        }, 500)

        when(v.id) {
            R.id.userAgreement -> userAgreement()
            R.id.switchButton -> switchButton()
            R.id.actionButton -> registerLogin()
            R.id.privacy -> userPrivacy()
            else -> {
                Log.d("LoginActivity", "on click")
            }
        }
    }

    /**
     * Flips the mode, so switchButton offers the other mode and actionButton names the current
     * one. Any other value of action is left untouched.
     */
    fun switchButton() {
        if (action == ACTION_LOGIN) {
            action = ACTION_REGISTER
            val switchButton = findViewById<TextView>(R.id.switchButton)
            switchButton.text = "登录"
            val actionButton = findViewById<TextView>(R.id.actionButton)
            actionButton.text = "注册"
        } else if (action == ACTION_REGISTER) {
            action = ACTION_LOGIN
            val switchButton = findViewById<TextView>(R.id.switchButton)
            switchButton.text = "注册"
            val actionButton = findViewById<TextView>(R.id.actionButton)
            actionButton.text = "登录"
        }
    }

    /**
     * Only presence and length are checked: the phone needs at least 11 characters and the
     * password at least 6. For example, a 10-digit phone stops at the second toast and nothing is
     * sent.
     */
    fun registerLogin() {
        val phoneText = findViewById<EditText>(R.id.inputPhone).editableText.toString()
        if (TextUtils.isEmpty(phoneText)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show()
            return
        } else if (phoneText.length < 11) {
            Toast.makeText(this, "请输入合法的手机号", Toast.LENGTH_LONG).show()
            return
        }
        val passwordText = findViewById<EditText>(R.id.inputPassword).editableText.toString()
        if (TextUtils.isEmpty(passwordText)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show()
            return
        } else if (passwordText.length < 6) {
            Toast.makeText(this, "请输入合法的密码", Toast.LENGTH_LONG).show()
            return
        }
        // This must be set before the post, so that onHttpResponse reads the reply as the
        // credentials result.
        isLogin = true
        val loginMap = HashMap<String, String?>()
        loginMap["username"] = phoneText
        loginMap["password"] = passwordText
        // The same map goes to either path; only the mode chooses which.
        val url = if (action == ACTION_LOGIN) "h5/store/account/login" else "h5/store/account/register"
        HttpUtils.doPost(url, loginMap, this, AppSimpleModel::class.java)
    }

    fun queryAccountInfo() {
        // Sends no parameters and relies on the Authorization header that onHttpResponse sets just
        // before calling this.
        HttpUtils.doGet("h5/store/account/me", null, this, AppSimpleModel::class.java)
    }

    fun userAgreement() {
        // Passes a title extra, plus the page address as the intent data that WebActivity needs.
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("app-key-title", "用户协议")
        intent.data = Uri.parse("https://docs.example/web/static/userAgreement.html")
        startActivity(intent)
    }

    fun userPrivacy() {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("app-key-title", "隐私协议")
        intent.data = Uri.parse("https://docs.example/web/static/privacy.html")
        startActivity(intent)
    }

    /**
     * Called for either field, but it ignores which one changed and re-reads both. It uses the
     * same minimums as registerLogin: an 11-character phone with a 5-character password gives the
     * line color, and 11 with 6 gives black. Only the color changes; the button stays clickable.
     */
    override fun afterTextChanged(e: EditText, s: Editable) {
        val phone = findViewById<EditText>(R.id.inputPhone).editableText
        val passwordEditable = findViewById<EditText>(R.id.inputPassword).editableText

        // The checks below already cover null and empty; this starting value only matters when
        // both of them pass.
        var canSubmit = phone != null && passwordEditable != null && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passwordEditable)
        if (phone == null || TextUtils.isEmpty(phone) || phone.length < 11) {
            canSubmit = false
        }
        if (passwordEditable == null || TextUtils.isEmpty(passwordEditable) || passwordEditable.length < 6) {
            canSubmit = false
        }
        if (canSubmit) {
            findViewById<TextView>(R.id.actionButton).setBackgroundColor(Color.BLACK)
        } else {
            findViewById<TextView>(R.id.actionButton).setBackgroundColor(UIKit.getColor(findViewById<TextView>(R.id.actionButton)
                .context, R.color.appLineColor))
        }
    }

    override fun beforeTextChanged(e: EditText, s: CharSequence?, start: Int, before: Int, count: Int) {
        super.beforeTextChanged(e, s, start, before, count)
    }

    override fun onTextChanged(e: EditText, s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(e, s, start, before, count)
    }

    /**
     * Handles both replies. Success means code 0 and an AppSimpleModel, and its data must then be
     * a JSON object string.
     */
    override fun onHttpResponse(state: Int, model: HttpModel) {
        if (model.code == 0 && model is AppSimpleModel) {
            try {
                val jsonObject = JSONObject(model.data)
                if (isLogin) {
                    isLogin = false
                    // The whole data string is saved as the token record. Its token field, or an
                    // empty string if absent, goes into the shared header map used by later
                    // requests.
                    SharedPreferencesUtil.getEditor().putString("app-account-token", model.data).commit()
                    val token = jsonObject.optString("token", "")
                    HttpUtils.getHeader()["Authorization"] = token
                    // The profile request is sent after isLogin is cleared, so its reply takes the
                    // else branch.
                    queryAccountInfo()
                } else {
                    // The profile is kept in preferences and, when the application is App, in its
                    // in-memory cache; then the screen closes.
                    SharedPreferencesUtil.getEditor().putString("app-account-info", model.data).commit()
                    val application = application
                    if (application is App) {
                        application.setCacheData("app-account-info", jsonObject)
                    }
                    Toast.makeText(this, "登录成功~", Toast.LENGTH_LONG).show()
                    finish()
                }
            } catch (e: JSONException) {
                // Unparseable data fails like a server error: the message shows, and the screen
                // stays open for another try.
                e.printStackTrace()
                Toast.makeText(this, if (isLogin) "登录失败，请重试" else "获取用户信息失败", Toast.LENGTH_LONG).show()
            }
        } else {
            // The server's message wins when present; otherwise the fallback text depends on which
            // request isLogin marks. A failed login leaves isLogin true, and the next submit sets
            // it again anyway.
            var tips = model.msg
            if (TextUtils.isEmpty(tips)) {
                tips = if (isLogin) "登录失败，请重试" else "获取用户信息失败"
            }
            Toast.makeText(this, tips, Toast.LENGTH_LONG).show()
        }
    }
}
