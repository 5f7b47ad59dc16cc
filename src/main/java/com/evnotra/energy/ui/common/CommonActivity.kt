/*
 * Hosts any Fragment inside one generic activity: a caller puts the Fragment class under
 * "key_clazz" and starts this activity. handleIntent then builds that Fragment by reflection and
 * adds it to flContainer. The companion's starters all funnel into that same intent shape. The
 * startUrl overloads fill in defaults and pass WebViewFragment plus the URL, title and image
 * extras for that fragment to read. If no fragment can be built, the activity finishes at once.
 */
package com.evnotra.energy.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.util.Tools
import com.yuanmo.energy.R

/**
 * @Description 公共Fragment载体
 */
class CommonActivity : BaseActivity() {
    /**
     * Stays null until handleIntent or showErrorFragment sets it; a null value after handleIntent
     * makes the activity finish.
     */
    private var fragment: Fragment? = null

    override fun getLayoutId(): Int {
        return R.layout.common_activity
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        // Read as Serializable because startActivity stores the Class object through putExtra's
        // Serializable overload.
        val objectClz = intent.getSerializableExtra("key_clazz")
        try {
            if (objectClz != null) {
                if (objectClz is Class<*>) {
                    // Needs a public no-arg constructor and a Fragment subclass; otherwise the
                    // exception goes to the catch below. An extra that is not a Class leaves
                    // fragment null.
                    this.fragment = Class.forName(objectClz.name).newInstance() as Fragment
                }
            } else {
                showErrorFragment(intent)
            }
        } catch (e: Exception) {
            showErrorFragment(intent)
            e.printStackTrace()
        }
        // Runs after both success and error paths, so the error fragment is added the same way as
        // a normal one.
        fragment?.let {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.flContainer, it)
                .commit()
        } ?: let {
            finish()
        }
    }

    /**
     * Sets the error fragment only when "key_error" is non-empty; otherwise fragment stays null
     * and handleIntent finishes the activity.
     */
    private fun showErrorFragment(intent: Intent) {
        val error = intent.getStringExtra("key_error")
        if (!TextUtils.isEmpty(error)) {
            this.fragment = ErrorInfoFragment.create()
        }
    }

    override fun doBusiness() {

    }

    companion object {
        /**
         * A null context does nothing. Android requires FLAG_ACTIVITY_NEW_TASK when starting an
         * activity from a non-Activity context such as an Application or Service.
         */
        fun startActivity(context: Context?, clz: Class<*>) {
            if (context != null) {
                val intent = Intent()
                    .setClass(
                        context,
                        CommonActivity::class.java
                    )
                    .putExtra(
                        "key_clazz",
                        clz
                    )
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }

        /**
         * Reuses the caller's intent, so any extras already in it reach the hosted fragment; the
         * intent is changed in place.
         */
        fun startActivityWithIntent(context: Context?, clz: Class<*>, intent: Intent) {
            if (context != null) {
                intent
                    .setClass(
                        context,
                        CommonActivity::class.java
                    )
                    .putExtra(
                        "key_clazz",
                        clz
                    )
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }

        /**
         * Chains to the fuller overloads with an empty title and no images.
         */
        fun startUrl(context: Context?, website: String?) {
            startUrl(context, website, "")
        }

        fun startUrl(
            context: Context?,
            website: String?,
            customTitle: String
        ) {
            startUrl(context, website, customTitle, null)
        }

        /**
         * 启动webview页面
         */
        fun startUrl(
            context: Context?,
            url: String?,
            customTitle: String,
            imgs: Array<String>?
        ) {
            if (context == null || url == null) return
            // Only the first element of the returned array is used.
            val ids = Tools.parseUrlGetTid(url)
            val tid = ids[0]
            // tid 大于 0 时不打开网页
            if (tid <= 0) {
                startWebViewActivity(context, url, customTitle, imgs)
            }
        }

        private fun startWebViewActivity(
            context: Context?,
            url: String,
            title: String,
            imgs: Array<String>?
        ) {
            context?.let {
                val intent = Intent()
                intent.setClass(it, CommonActivity::class.java)
                intent.putExtra("key_clazz", WebViewFragment::class.java)
                intent.putExtra("key_url", url)
                intent.putExtra("key_title", title)
                // A null image list becomes an empty array, so the extra is always present.
                intent.putExtra("key_imgs", imgs ?: arrayOf<String>())
                if (it !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(intent)
            }
        }
    }
}
