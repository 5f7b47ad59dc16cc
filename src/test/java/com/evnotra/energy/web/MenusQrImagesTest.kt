/*
 * Robolectric tests for the settings, more and developer menus, the QR scanner screen and the
 * image loader. Most tests build an activity, click a view by id, drain the main looper, and then
 * pop the next recorded launch from the shadow application to check which screen and address would
 * open. All helpers read the same queue of started intents, so each check must consume exactly the
 * launch its click produced, in order. TestSupport.enableClicks runs before each test and
 * TestSupport.resetEventBus after it.
 */
package com.evnotra.energy.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.BaseRequestOptions
import com.evnotra.energy.TestSupport
import com.evnotra.energy.https.ServerConfig
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.common.ErrorInfoFragment
import com.evnotra.energy.ui.common.QRCodeActivity
import com.evnotra.energy.ui.common.WebViewFragment
import com.evnotra.energy.ui.home.DevMoreFragment
import com.evnotra.energy.ui.home.MoreActivity
import com.evnotra.energy.ui.home.SettingFragment
import com.evnotra.energy.util.ImageLoader
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import jp.wasabeef.glide.transformations.BlurTransformation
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenusQrImagesTest {
    /**
     * A getter, so every access reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.enableClicks()
    }

    @After
    fun tearDown() = TestSupport.resetEventBus()

    /**
     * Runs every task queued on the main looper; work a click posts is only visible to the asserts
     * after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pops the oldest recorded startActivity intent, or returns null when none is left, so two
     * calls in a row check two different launches.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun click(activity: Activity, id: Int) {
        // performClick returns false when the view has no click listener, so a missing binding
        // fails here rather than later as a missing intent.
        assertTrue(activity.findViewById<View>(id).performClick())
        idle()
    }

    /**
     * Starts CommonActivity through the app's own helper, then builds the activity from the intent
     * that helper recorded, so the fragment is hosted with the same extras as in the app; the !!
     * fails if nothing was launched.
     */
    private fun hosted(clazz: Class<*>): CommonActivity {
        CommonActivity.startActivity(app, clazz)
        return Robolectric.buildActivity(CommonActivity::class.java, nextStarted()!!).setup().get()
    }

    /**
     * A page launch is CommonActivity with the fragment class as the Serializable "key_clazz"
     * extra and the address under "key_url".
     */
    private fun assertOpensPage(url: String) {
        val intent = nextStarted()!!
        assertEquals(CommonActivity::class.java.name, intent.component!!.className)
        assertEquals(WebViewFragment::class.java, intent.getSerializableExtra("key_clazz"))
        assertEquals(url, intent.getStringExtra("key_url"))
    }

    @Test
    fun settingsOpenPolicyAgreementAndFeedbackPages() {
        val settings = hosted(SettingFragment::class.java)
        click(settings, R.id.tvPolicy)
        assertOpensPage("http://legal.example/privacy.html")
        click(settings, R.id.tvAgreement)
        assertOpensPage("http://legal.example/agreement.html")
        click(settings, R.id.tvFeedback)
        // Policy and agreement open fixed addresses, while feedback opens whatever
        // ServerConfig.feedbackUrl holds.
        assertOpensPage(ServerConfig.feedbackUrl)
    }

    @Test
    fun moreShowsVersionOpensPagesAndMailsFeedback() {
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        assertEquals("Version 1.2.1", more.findViewById<TextView>(R.id.tvVersion).text.toString())
        click(more, R.id.tvPolicy)
        assertOpensPage("http://legal.example/privacy.html")
        click(more, R.id.tvAgreement)
        assertOpensPage("http://legal.example/agreement.html")
        click(more, R.id.tvFeedback)
        // In MoreActivity, feedback sends an ACTION_SENDTO mail intent with a mailto address
        // instead of opening a page.
        val mail = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }

    @Test
    fun developerMenuShowsErrorSwitchesEnvironmentAndOpensQr() {
        // The stored values are set before the fragment is hosted; the error text must come back
        // unchanged on the error screen.
        PreferenceStore.setUnknownSystemError("java.lang.IllegalStateException: boom")
        PreferenceStore.environment = 3
        val dev = hosted(DevMoreFragment::class.java)

        click(dev, R.id.tvErrorInfo)
        val errorIntent = nextStarted()!!
        assertEquals(ErrorInfoFragment::class.java, errorIntent.getSerializableExtra("key_clazz"))
        // The error screen is built from the intent the click produced, so its text proves the
        // stored error travelled through that launch.
        val errorScreen = Robolectric.buildActivity(CommonActivity::class.java, errorIntent).setup().get()
        assertEquals("java.lang.IllegalStateException: boom",
            errorScreen.findViewById<TextView>(R.id.tvErrorInfo).text.toString())

        click(dev, R.id.tvSwitchEnvironment)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // The environment dialog offers three rows; clicking position 0 stores environment 1 in
        // place of the seeded 3, and the dialog closes after the choice.
        assertEquals(3, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        idle()
        assertEquals(1, PreferenceStore.environment)
        assertFalse(dialog.isShowing)

        click(dev, R.id.tvQrCode)
        assertEquals(QRCodeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun qrScanAsksForTheCameraAndOpensAReadWebAddress() {
        // Without a camera grant, creating the scanner requests CAMERA; answering
        // PERMISSION_DENIED makes it show its refusal toast.
        val refused = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        val request = shadowOf(refused).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("已拒绝摄像头权限！", ShadowToast.getTextOfLatestToast())

        // Once the grant exists, no request is made; reflection shows the activity registered
        // itself as the read listener and called startCamera, which sets previewing to true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        assertNull(shadowOf(scan).lastRequestedPermission)
        val reader = scan.findViewById<View>(R.id.qrCodeView)
        fun readerField(name: String) = reader.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(reader)
        assertSame(scan, readerField("onQRCodeReadListener"))
        assertEquals(true, readerField("previewing"))

        // The read callback is called directly with a decoded text; an http or https address opens
        // in WebViewFragment and the scanner finishes.
        scan.onQRCodeRead("https://pages.example/qr.html", null)
        assertOpensPage("https://pages.example/qr.html")
        assertTrue(scan.isFinishing)
    }

    @Test
    fun qrTextFilterOpensOnlyTheFirstHttpAddress() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        // Null, empty, scheme-less, other-scheme, mailto and leading-space texts open nothing and
        // leave the scanner running; assertNull's message names the text that failed.
        for (text in listOf(null, "", "pages.example/a", "ftp://pages.example/a", "httpx://a", "mailto:a@b.example", " https://a.example/")) {
            scan.onQRCodeRead(text, null)
            assertNull(text, nextStarted())
        }
        assertFalse(scan.isFinishing)
        scan.onQRCodeRead("http://pages.example/first", null)
        assertOpensPage("http://pages.example/first")
        // After the first address has opened a page, a second valid read opens nothing.
        scan.onQRCodeRead("https://pages.example/second", null)
        assertNull(nextStarted())
    }

    @Test
    fun imagesLoadThroughGlideWithPlaceholderCacheChoiceAndBlur() {
        val activity = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        fun options(view: ImageView): BaseRequestOptions<*> {
            // Glide keeps its request as a tag on the target view; its private requestOptions are
            // read by reflection to inspect the placeholder, cache and transformation choices
            // ImageLoader made.
            val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)!!
            return request.javaClass.getDeclaredField("requestOptions").apply { isAccessible = true }.get(request) as BaseRequestOptions<*>
        }

        val plain = ImageView(activity)
        ImageLoader.loadImage(activity, R.drawable.home_bg_default, plain)
        // With defaults, the E9E9E9 color placeholder is set at once, memory caching is on and the
        // disk strategy is ALL.
        assertEquals(activity.getColor(R.color.color_E9E9E9), (plain.drawable as ColorDrawable).color)
        assertTrue(options(plain).isMemoryCacheable)
        assertEquals(DiskCacheStrategy.ALL, options(plain).diskCacheStrategy)

        val uncached = ImageView(activity)
        // cacheAble = false turns memory caching off and sets the disk strategy to NONE, and the
        // passed color replaces the default placeholder.
        ImageLoader.loadImage(activity, R.drawable.home_bg_default, uncached, R.color.color_333333, cacheAble = false)
        assertEquals(activity.getColor(R.color.color_333333), (uncached.drawable as ColorDrawable).color)
        assertFalse(options(uncached).isMemoryCacheable)
        assertEquals(DiskCacheStrategy.NONE, options(uncached).diskCacheStrategy)

        val blurred = ImageView(activity)
        // The blur variant adds a BlurTransformation and keeps the default placeholder, stored as
        // a resource id.
        ImageLoader.loadImageWithBlur(activity, R.drawable.home_bg_default, blurred, blurRadius = 3)
        assertTrue(options(blurred).transformations.values.any { it is BlurTransformation })
        assertEquals(R.color.color_E9E9E9, options(blurred).placeholderId)

        activity.finish()
        // Once the activity is finishing, loadImage does nothing: no placeholder is set, so the
        // drawable stays null.
        val skipped = ImageView(activity)
        ImageLoader.loadImage(activity, R.drawable.home_bg_default, skipped)
        assertNull(skipped.drawable)
    }
}
