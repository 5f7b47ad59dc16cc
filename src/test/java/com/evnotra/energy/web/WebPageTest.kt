/*
 * Robolectric tests for CommonActivity as a host of WebViewFragment and other fragments: loading
 * and its progress wheel, titles, back navigation, certificate errors, reload on resume, refused
 * addresses, and the page's JavaScript bridge. open() goes through CommonActivity.startUrl, pops
 * the recorded intent and builds the activity from it, so each test sees the extras the app itself
 * writes. No page engine runs, so load events are driven by calling the shadow's client and chrome
 * callbacks by hand, followed by idle where the result is posted. The extension helpers read the
 * web view, the wheel's visibility and the title text.
 */
package com.evnotra.energy.web

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evnotra.energy.TestSupport
import com.evnotra.energy.https.ServerConfig
import com.evnotra.energy.share.ShareContent
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.common.ErrorInfoFragment
import com.evnotra.energy.ui.common.WebViewFragment
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.Tools
import com.evnotra.energy.webview.CustomWebView
import com.evnotra.energy.webview.JavascriptInterFace
import com.yuanmo.energy.R
import android.content.SharedPreferences
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.enableClicks()
    }

    @After
    fun tearDown() = TestSupport.resetEventBus()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * The image array travels in the intent beside the address and title; the bridge hands it back
     * later through uploadImage. setup() runs the activity through create, start and resume.
     */
    private fun open(url: String, title: String = "", imgs: Array<String>? = null): ActivityController<CommonActivity> {
        CommonActivity.startUrl(app, url, title, imgs)
        return Robolectric.buildActivity(CommonActivity::class.java, nextStarted()!!).setup()
    }

    private fun CommonActivity.web() = findViewById<CustomWebView>(R.id.webView)
    private fun CommonActivity.wheel() = findViewById<View>(R.id.pw).visibility
    private fun CommonActivity.title() = findViewById<TextView>(R.id.tvTitle).text.toString()

    /** What the WebView engine reports for a failed main-frame load. */
    private fun failLoad(web: WebView, url: String) {
        // Marked as a main-frame GET so the client treats it as a failure of the page itself, not
        // of a subresource.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            // Error -2 with a name-resolution description, as for a host that cannot be found.
            override fun getErrorCode() = WebViewClientErrorHostLookup
            override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
        }
        // Calls the request-and-error overload on the client registered with the shadow, then
        // idles so posted view changes run.
        shadowOf(web).webViewClient.onReceivedError(web, request, error)
        idle()
    }

    @Test
    fun startUrlLoadsThePageWithTitleAndProgress() {
        val page = "https://pages.example/news.html"
        val activity = open(page, "News").get()
        val web = activity.web()
        // On start, exactly one fragment is hosted, the given address is loaded, the user agent
        // carries the app prefix, mixed content is blocked, and the intent's title is shown.
        assertTrue(activity.supportFragmentManager.fragments.single() is WebViewFragment)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.userAgentString.startsWith("bz-energy-android-"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertEquals("News", activity.title())

        // A page start shows the wheel, a received title replaces the intent's title, and a
        // finished page hides the wheel again.
        shadowOf(web).webViewClient.onPageStarted(web, page, null)
        assertEquals(View.VISIBLE, activity.wheel())
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Today's news")
        assertEquals("Today's news", activity.title())
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertEquals(View.GONE, activity.wheel())

        // A second load that fails hides the wheel as well; a failing loopback request is not counted.
        shadowOf(web).webViewClient.onPageStarted(web, page, null)
        // Both failures are main-frame and alike; only the address differs, so the wheel rule
        // depends on the failing address.
        failLoad(web, "http://127.0.0.1:8080/probe")
        assertEquals(View.VISIBLE, activity.wheel())
        failLoad(web, page)
        assertEquals(View.GONE, activity.wheel())
    }

    @Test
    fun titleRules() {
        val page = "https://pages.example/untitled.html"
        val activity = open(page, "Given").get()
        val web = activity.web()
        val chrome = shadowOf(web).webChromeClient
        // Blank, whitespace-only and null titles, the page address itself, and the page's bare
        // host all keep the intent's title; only other text replaces it.
        for (ignored in listOf("", "   ", null, page, "pages.example")) {
            chrome.onReceivedTitle(web, ignored)
            assertEquals("Given", activity.title())
        }
        chrome.onReceivedTitle(web, "Real title")
        assertEquals("Real title", activity.title())
    }

    @Test
    fun backGoesThroughHistoryBeforeClosing() {
        val activity = open("https://pages.example/a.html").get()
        val web = activity.web()
        // With two history entries, the first click goes back once and keeps the activity; the
        // second click makes no further goBack call and finishes the activity.
        shadowOf(web).pushEntryToHistory("https://pages.example/a.html")
        shadowOf(web).pushEntryToHistory("https://pages.example/b.html")
        val back = activity.findViewById<View>(R.id.ivBack)

        assertTrue(back.performClick())
        idle()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)

        assertTrue(back.performClick())
        idle()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anInvalidCertificateStopsTheLoad() {
        val activity = open("https://pages.example/a.html").get()
        val web = activity.web()
        val answers = mutableListOf<String>()
        // Records which answer the client gives the handler for a bad certificate.
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        shadowOf(web).webViewClient.onReceivedSslError(web, handler, null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The certificate dialog hides its positive button, so the only answer left is cancel,
        // which stops the load.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("cancel"), answers)
    }

    @Test
    fun resumeReloadsOnlyALoadedPageOfTheMobileSite() {
        // Opens the address, runs the given load steps, then pauses and resumes, and returns how
        // many reloads the web view received.
        fun reloadsAfter(url: String, load: (CommonActivity, CustomWebView) -> Unit): Int {
            val controller = open(url)
            val web = controller.get().web()
            load(controller.get(), web)
            controller.pause().resume()
            return shadowOf(web).reloadInvocations
        }
        val mobile = ServerConfig.mobileBaseUrl + "activity/page/"
        // Only a finished mobile-site page reloads on resume (1); no finish, a finish followed by
        // a failure, or a finish on another host all give 0.
        assertEquals(1, reloadsAfter(mobile) { _, web -> shadowOf(web).webViewClient.onPageFinished(web, mobile) })
        assertEquals(0, reloadsAfter(mobile) { _, _ -> })
        assertEquals(0, reloadsAfter(mobile) { _, web ->
            shadowOf(web).webViewClient.onPageFinished(web, mobile)
            failLoad(web, mobile)
        })
        val other = "https://pages.example/x.html"
        assertEquals(0, reloadsAfter(other) { _, web -> shadowOf(web).webViewClient.onPageFinished(web, other) })
    }

    @Test
    fun urlsWithAThreadIdAreNotOpened() {
        // An address whose query carries a positive tid makes parseUrlGetTid return a positive
        // first element, and startUrl then launches nothing.
        for (url in listOf("https://bbs.example/t?tid=12", "https://bbs.example/t?page=2&tid=7")) {
            assertTrue(Tools.parseUrlGetTid(url)[0] > 0)
            CommonActivity.startUrl(app, url)
            assertNull(url, nextStarted())
        }
        // tid=0, a parameter that merely ends in tid, tid in the path and a non-numeric tid all
        // still open, with the address passed through unchanged; a null address opens nothing.
        for (url in listOf("https://bbs.example/t?tid=0", "https://bbs.example/t?stid=5", "https://bbs.example/tid/5",
                "https://bbs.example/t?tid=abc")) {
            CommonActivity.startUrl(app, url)
            assertEquals(url, nextStarted()!!.getStringExtra("key_url"))
        }
        CommonActivity.startUrl(app, null)
        assertNull(nextStarted())
    }

    @Test
    fun hostsAnyFragmentAndShowsTheErrorScreenForABadOne() {
        // Builds CommonActivity from a hand-made intent so that "key_clazz" and "key_error" can
        // each be set or left out.
        fun host(clazz: Class<*>?, error: String?): CommonActivity {
            val intent = Intent(app, CommonActivity::class.java).putExtra("key_error", error)
            if (clazz != null) intent.putExtra("key_clazz", clazz)
            return Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        }
        val shown = fun(a: CommonActivity): Fragment? = a.supportFragmentManager.fragments.singleOrNull()

        // A fragment class is hosted as given; a non-fragment class or no class, with an error
        // text, shows ErrorInfoFragment; a non-fragment class without one hosts nothing and
        // finishes.
        assertTrue(shown(host(ErrorInfoFragment::class.java, null)) is ErrorInfoFragment)
        assertTrue(shown(host(String::class.java, "bad class")) is ErrorInfoFragment)
        assertTrue(shown(host(null, "no class")) is ErrorInfoFragment)
        val closed = host(String::class.java, null)
        assertNull(shown(closed))
        assertTrue(closed.isFinishing)
    }

    @Test
    fun pageCallsAnswerFromTheApp() {
        val activity = open("https://pages.example/share.html", "", arrayOf("a.png", "b.png")).get()
        val web = activity.web()
        // The same bridge object is registered under two names, so pages may call either.
        val js = shadowOf(web).getJavascriptInterface("Crazy") as JavascriptInterFace
        assertSame(js, shadowOf(web).getJavascriptInterface("bzinner"))

        // phoneInfo is a JSON text with the platform, the device model, a network entry, the app
        // version and a numeric version of 1.
        val info = JSONObject(js.phoneInfo)
        assertEquals("Android", info.getString("mobile"))
        assertEquals(android.os.Build.MODEL, info.getString("mobiletype"))
        assertTrue(info.has("network"))
        assertEquals("1.2.1", info.getString("appversion"))
        assertEquals(1, info.getInt("version"))

        (PreferenceStore::class.java.getDeclaredField("configPrefs").apply { isAccessible = true }
            .get(PreferenceStore) as SharedPreferences).edit().putString("AccessToken", "tok-1").commit()
        // The token goes to the app's own pages only.
        shadowOf(web).webViewClient.onPageStarted(web, "https://pages.example/share.html", null)
        // bzToken follows the address given to onPageStarted: an outside page reads an empty token
        // and the feedback page reads the stored one.
        assertEquals("", js.bzToken)
        shadowOf(web).webViewClient.onPageStarted(web, ServerConfig.feedbackUrl, null)
        assertEquals("tok-1", js.bzToken)

        // uploadImage returns the intent's image array in list text form.
        assertEquals("[a.png, b.png]", js.uploadImage)

        assertEquals(0, js.getSchemeCanOpen("weixin"))
        assertEquals(0, js.getSchemeCanOpen("weixin://"))
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.other"; name = "Main" } }
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://ss")), handler)
        assertEquals(1, js.getSchemeCanOpen("weixin://"))

        // bzIsIgnoreBatteryOptimize follows the power manager's exemption state for the app's
        // package; bzBatteryOptimize opens the system battery optimization settings.
        assertFalse(js.bzIsIgnoreBatteryOptimize())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(js.bzIsIgnoreBatteryOptimize())
        js.bzBatteryOptimize()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted()!!.action)

        // After closeTouch the view reports it can scroll horizontally; after openTouch it reports
        // that it cannot.
        js.closeTouch()
        assertTrue(web.canScrollHorizontally(1))
        js.openTouch()
        assertFalse(web.canScrollHorizontally(1))
    }

    @Test
    fun shareJsonIsPostedStickyWithDebugDialogAndEmptyToast() {
        val activity = open("https://pages.example/share.html").get()
        // localObject is the bridge object the fragment registered on its web view.
        val js = activity.web().localObject
        // Robolectric's WebView has no Handler, so the share sheet step (a post to it) is switched off.
        JavascriptInterFace.isShowShareDialog = false
        try {
            // Not encoded by the page: taken as it is.
            val debugJson = """{"type":"webShare","title":"1+1 is 100%","debug":1}"""
            // getJson posts the parsed share as a sticky ShareContent; "debug":1 also shows the
            // raw JSON text in a dialog.
            js.getJson(debugJson, false)
            assertEquals("1+1 is 100%", EventBus.getDefault().getStickyEvent(ShareContent::class.java).title)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(debugJson, shadowOf(dialog).message.toString())

            // Encoded by the page: the app decodes it; without the debug flag no dialog.
            js.getJson(URLEncoder.encode("""{"type":"webShare","content":"a b"}""", "UTF-8"), true)
            assertEquals("a b", EventBus.getDefault().getStickyEvent(ShareContent::class.java).content)
            // Without the debug flag no new dialog appears, so the latest dialog is still the
            // earlier one.
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())

            // Empty input posts nothing and shows the share error toast instead.
            js.getJson("", true)
            assertEquals("分享出错，请刷新后再试", ShadowToast.getTextOfLatestToast())
        } finally {
            JavascriptInterFace.isShowShareDialog = true
        }
    }

    private companion object {
        /**
         * Matches WebViewClient.ERROR_HOST_LOOKUP.
         */
        const val WebViewClientErrorHostLookup = -2
    }
}
