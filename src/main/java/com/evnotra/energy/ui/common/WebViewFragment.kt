/*
 * Loads one URL into a CustomWebView under a title bar, taking url and title from fragment
 * arguments or else from the host activity's intent. doBusiness paints the bars dark, then reads
 * the arguments, shows the title and loads the page. Web callbacks drive the progress wheel, the
 * title text and needReload, which onResume reads to reload pages under
 * ServerConfig.mobileBaseUrl. The back icon walks the page history before finishing the activity.
 */
package com.evnotra.energy.ui.common

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.OnClick
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.extension.getColorCompat
import com.evnotra.energy.https.ServerConfig
import com.evnotra.energy.webview.CustomWebView
import com.evnotra.energy.webview.SimpleOnWebViewCallBack
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.evnotra.lib.utilandview.view.ProgressWheel
import com.yuanmo.energy.R

class WebViewFragment : BaseFragment() {

    /**
     * Arguments from setArguments() fill this first. When it is still empty, readIntentArgs falls back to the
     * host activity's intent.
     */
    private var url: String = ""
    /**
     * Comes from the same sources as url; onReceivedTitle changes the shown text but never this
     * field.
     */
    private var title: String = ""
    /**
     * Only the intent sets this; a non-null array goes to the web view's localObject before the
     * page loads.
     */
    private var imgs: Array<String>? = null
    /**
     * This is set true once a page finishes and false on a counted load error, so onResume() never
     * reloads a page that failed to load.
     */
    private var needReload: Boolean = false

    override fun onDestroyView() {
        try {
            val webView = requireView().findViewById<CustomWebView>(R.id.webView)
            (webView.parent as ViewGroup).removeView(webView)
            webView.removeAllViews()
            webView.visibility = View.GONE
            webView.destroy()
            clearBrowserConfigCallback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // needReload starts false, so the first onResume never reloads. After that, only pages
        // under the mobile base URL that last finished without a counted error are reloaded.
        if (url.startsWith(ServerConfig.mobileBaseUrl) && needReload) {
            val webView: CustomWebView = requireView().findViewById(R.id.webView)
            webView.reload()
        }
    }

    override fun getLayoutId() = R.layout.webview_fragment

    override fun doBusiness() {
        activity?.let { activity ->
            StatusBarUtil.setSystemBarColors(activity, R.color.color_353535, R.color.color_353535, false)
            requireView().findViewById<View>(R.id.titleBack).apply {
                this.findViewById<ConstraintLayout>(R.id.clyTitle).setBackgroundResource(R.color.color_353535)
                this.findViewById<ImageView>(R.id.ivBack).setColorFilter(activity.getColorCompat(R.color.color_white))
                this.findViewById<TextView>(R.id.tvTitle).setTextColor(activity.getColorCompat(R.color.color_white))
            }
        }
        // This must run first, because it may fill the title and url that the next two calls read.
        readIntentArgs()
        showTitle()
        setupWebView()
    }

    fun setNeedReload(needReload: Boolean) {
        this.needReload = needReload
    }

    /**
     * The keys are captured as soon as the bundle is attached; a null bundle or a missing key
     * leaves each field empty.
     */
    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)

        url = bundle?.getString("key_url") ?: ""
        title = bundle?.getString("key_title") ?: ""
    }

    override fun releaseResources() {}

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> goBackOrFinish()
        }
    }

    private fun goBackOrFinish() {
        val webView: CustomWebView = requireView().findViewById(R.id.webView)

        // Back steps through the web history first, and calls finish() only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            activity?.finish()
        }
    }

    private fun readIntentArgs() {
        // The intent is only consulted when the arguments gave no url, and then it overwrites
        // title too. A bundle with a title but no url therefore shows the intent's title instead.
        if (TextUtils.isEmpty(url)) {
            val intent = activity?.intent ?: return

            url = intent.getStringExtra("key_url") ?: ""
            imgs = intent.getStringArrayExtra("key_imgs")
            title = intent.getStringExtra("key_title") ?: ""

            // A local copy is needed because Kotlin can't smart-cast the mutable imgs property
            // after a null check.
            val imgs = imgs
            if (imgs != null) {
                val webView: CustomWebView = requireView().findViewById(R.id.webView)
                webView.localObject.setImgs(imgs)
            }
        }
    }

    private fun showTitle() {
        val tvTitle: TextView = requireView().findViewById(R.id.tvTitle)
        tvTitle.text = title
    }

    private fun setupWebView() {
        val webView: CustomWebView = requireView().findViewById(R.id.webView)
        // The listener is attached before loadUrl, so the first page's events reach it.
        webView.addOnWebViewCallBackListener(object : SimpleOnWebViewCallBack() {

            override fun onRefreshEnable(enable: Boolean) {}

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                val progressWheel = requireView().findViewById<ProgressWheel>(R.id.pw)
                progressWheel.visibility = View.GONE
                setNeedReload(true)

                val webView: CustomWebView = requireView().findViewById(R.id.webView)
                val webPageTitle = webView.title
                // A finished page whose title is null or empty closes the host activity, unless
                // the activity is already finishing.
                if (webPageTitle.isNullOrEmpty() && activity?.isFinishing == false) {
                    activity?.finish()
                }
            }

            override fun onPageStarted(view: WebView, url: String?) {
                super.onPageStarted(view, url)
                val progressWheel = requireView().findViewById<ProgressWheel>(R.id.pw)
                progressWheel.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (failingUrl != null && failingUrl.contains("127.0.0.1")) return

                val progressWheel = this@WebViewFragment.view?.findViewById<ProgressWheel>(R.id.pw)
                progressWheel?.visibility = View.GONE

                setNeedReload(false)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // A blank title, or one that is only part of the current URL such as its host,
                // leaves the existing title in place.
                if (!title.isNullOrBlank() && view.url?.contains(title) != true) {
                    val tvTitle: TextView = requireView().findViewById(R.id.tvTitle)

                    tvTitle.text = title
                }
            }
        })
        webView.loadUrl(url)
    }

    private fun clearBrowserConfigCallback() {
        try {
            // Nulls the static sConfigCallback field of android.webkit.BrowserFrame by reflection.
            // Where that class or field doesn't exist, the lookup throws and the exception is only
            // printed.
            val browserFrameClass = Class.forName("android.webkit.BrowserFrame")
            val sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback")
            if (sConfigCallback != null) {
                sConfigCallback.isAccessible = true
                sConfigCallback[null] = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
