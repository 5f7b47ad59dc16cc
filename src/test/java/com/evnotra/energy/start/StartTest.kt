/*
 * Checks app start-up under Robolectric: the application-wide singletons and crash handler, the
 * splash delay and its choice of next screen, the three-page guide, the consent and battery
 * dialogs, exit by pressing back twice, the home tabs and the crash report files. Static state
 * outlives earlier tests in the same JVM, so setUp clears the machine config and preferences,
 * re-enables clicks and closes every activity. tearDown closes activities again and resets the Rx
 * plugins and the event bus. Tests that wait on Rx timers swap the computation scheduler for a
 * TestScheduler stepped by hand and then idle the main looper so posted work runs. Started
 * activities are read from the application's shadow.
 */
package com.evnotra.energy.start

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.GlideRequests
import com.evnotra.energy.TestSupport
import com.evnotra.energy.extension.showToastText
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.home.GuideActivity
import com.evnotra.energy.ui.home.HomeActivity
import com.evnotra.energy.ui.home.HomeFragment
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.ui.home.SplashActivity
import com.evnotra.energy.ui.whitenoise.WhiteNoiseFragment
import com.evnotra.energy.ui.whitenoise.viewmodel.WhiteNoiseViewModel
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The getter reads the current application on every use instead of keeping one instance in a
     * field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // PreferenceStore and ButterKnife's click debouncer are static and outlive earlier tests in this JVM.
        PreferenceStore.clearMachineConfig()
        PreferenceStore.resetPreferences()
        TestSupport.enableClicks()
        // exitApp finishes any activity left by an earlier test, so the top activity starts out
        // empty.
        EnergyApplication.exitApp()
    }

    @After
    fun tearDown() {
        EnergyApplication.exitApp()
        RxJavaPlugins.reset()
        TestSupport.resetEventBus()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /**
     * Each call consumes one started intent, so repeated calls walk through the started activities
     * in order and return null once none are left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, SplashActivity::class.java.name)

    @Test
    fun applicationStartsTheAppWide() {
        assertTrue(app is EnergyApplication)
        assertSame(app, EnergyApplication.instance)
        assertSame(app, EnergyApplication.getContext())
        // The handler is checked by its class name.
        assertEquals("com.evnotra.energy.CrashHandler", Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name)
        // EventBus's private indexCount is read by reflection; a value of 1 means one subscriber
        // index was added to the default bus at start-up.
        val indexCount = EventBus::class.java.getDeclaredField("indexCount").apply { isAccessible = true }
        assertEquals(1, indexCount.getInt(EventBus.getDefault()))
        // Both accessors hand back the same map object.
        assertSame(EnergyApplication.players, EnergyApplication.getAlarmPlayerMap())

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()
        assertSame(splash, EnergyApplication.getTopActivity())
        assertTrue(Glide.with(splash) is GlideRequests)
        EnergyApplication.exitApp()
        // exitApp finishes the splash and clears the tracked top activity.
        assertTrue(splash.isFinishing)
        assertNull(EnergyApplication.getTopActivity())
    }

    @Test
    fun splashOpensGuideOnFirstOpenThenMain() {
        val clock = TestScheduler()
        // From here on, every computation-scheduler timer, including the splash delay, runs on
        // this clock, which moves only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        fun splashAfter(ms: Long, intent: Intent = launcherIntent()): SplashActivity {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
            clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
            idle()
            return splash
        }

        // After 1499 ms nothing has started; one more millisecond reaches 1500 ms and the guide
        // starts, so the first-open delay is exactly 1500 ms.
        val first = splashAfter(1499)
        assertNull(nextStarted())
        assertFalse(first.isFinishing)
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        idle()
        assertEquals(GuideActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(first.isFinishing)

        // Reaching the main screen clears the first-open flag, so the next start skips the guide.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setting up MainActivity once is enough to clear the first-open flag.
        assertFalse(PreferenceStore.isFirstOpen())
        // With the flag cleared, the same 1500 ms delay leads to MainActivity instead of the
        // guide.
        val second = splashAfter(1500)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(second.isFinishing)

        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes the splash finish without
        // starting anything, even after 5000 ms.
        val toFront = splashAfter(5000, launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        assertTrue(toFront.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun guideHasThreePagesAndOpensMainFromTheLast() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager2>(R.id.vpGuide)
        val button = guide.findViewById<Button>(R.id.btnComplete)
        val indicator = guide.findViewById<View>(R.id.pivIndicator)
        // The indicator's private selectedPosition is read by reflection.
        val selected = indicator.javaClass.getDeclaredField("selectedPosition").apply { isAccessible = true }
        assertEquals(3, pager.adapter!!.itemCount)
        // The pages are visited out of order, including a jump back from 2 to 0, so the indicator
        // and the button must follow every change; the button is visible only on page 2.
        for (page in listOf(1, 2, 0, 2)) {
            pager.setCurrentItem(page, false)
            idle()
            assertEquals(page, selected.getInt(indicator))
            assertEquals(if (page == 2) View.VISIBLE else View.INVISIBLE, button.visibility)
        }
        // The loop ended on page 2, so the button is visible and clickable here.
        click(button)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun consentIsAskedUntilAgreedAndAgreeGoesOn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.flContainer) as HomeFragment
        // The dialog is looked up by tag on every call, so the lookup returns null once it has
        // been dismissed.
        fun policy() = home.childFragmentManager.findFragmentByTag("PolicyDialogFragment") as DialogFragment?
        val dialog = policy()!!.dialog!!
        assertTrue(dialog.isShowing)
        // Each link starts CommonActivity carrying a key_url extra for its page; following the
        // links never records consent.
        for ((id, page) in listOf(R.id.tvPolicy to "privacy", R.id.tvAgreement to "agreement")) {
            click(dialog.findViewById(id))
            val web = nextStarted()!!
            assertEquals(CommonActivity::class.java.name, web.component!!.className)
            assertEquals("http://legal.example/$page.html", web.getStringExtra("key_url"))
        }
        assertFalse(PreferenceStore.isAgreePolicy())

        // Confirming stores the consent, dismisses the dialog, shows the battery alert and records
        // that the alert was shown.
        click(dialog.findViewById(R.id.tvConfirm))
        assertTrue(PreferenceStore.isAgreePolicy())
        assertNull(policy())
        assertNotNull(home.childFragmentManager.findFragmentByTag("BatteryAlertDialog"))
        assertTrue(PreferenceStore.getHasShowBatteryAlert())
        // The alert's setting button opens the system's battery optimisation list.
        val battery = home.childFragmentManager.findFragmentByTag("BatteryAlertDialog") as DialogFragment
        click(battery.dialog!!.findViewById(R.id.btnSetting))
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextStarted()!!.action)
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.viewGuideMask).visibility)
        // Both default alarms are open: each is scheduled once (on an IO thread).
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The alarms are scheduled on an IO thread, not the looper, so this polls up to 200 × 10
        // ms = 2 s and stops as soon as two are present.
        for (i in 0 until 200) if (alarms.scheduledAlarms.size < 2) Thread.sleep(10)
        assertEquals(2, alarms.scheduledAlarms.size)

        // The next start asks no more and the battery alert came once.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Consent and the alert flag persist in preferences, so a new main screen shows neither
        // dialog.
        val home2 = again.supportFragmentManager.findFragmentById(R.id.flContainer) as HomeFragment
        assertNull(home2.childFragmentManager.findFragmentByTag("PolicyDialogFragment"))
        assertNull(home2.childFragmentManager.findFragmentByTag("BatteryAlertDialog"))

        // An app exempt from battery optimisation gets no alert.
        PreferenceStore.clearMachineConfig()
        // clearMachineConfig brings the consent dialog back; the power manager now reports this
        // package as exempt.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        val exempt = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home3 = exempt.supportFragmentManager.findFragmentById(R.id.flContainer) as HomeFragment
        click((home3.childFragmentManager.findFragmentByTag("PolicyDialogFragment") as DialogFragment).dialog!!.findViewById(R.id.tvConfirm))
        assertTrue(PreferenceStore.isAgreePolicy())
        // Even after consent, an exempt app gets no battery alert.
        assertNull(home3.childFragmentManager.findFragmentByTag("BatteryAlertDialog"))
    }

    @Test
    fun consentCancelExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.findFragmentById(R.id.flContainer) as HomeFragment
        val policy = home.childFragmentManager.findFragmentByTag("PolicyDialogFragment") as DialogFragment
        // Cancel finishes the main activity and leaves consent unset.
        click(policy.dialog!!.findViewById(R.id.tvCancel))
        assertTrue(main.isFinishing)
        assertFalse(PreferenceStore.isAgreePolicy())
    }

    @Test
    fun backTwiceWithinASecondExits() {
        // MainActivity reads the wall clock (System.currentTimeMillis, not Robolectric's clock): real time passes here.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only shows the exit hint toast.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(main.getString(R.string.lg_main_double_click_exit), ShadowToast.getTextOfLatestToast())
        // showToastText also accepts a styled CharSequence, and the toast reads back as its plain
        // text.
        main.showToastText(SpannableStringBuilder("Styled"))
        assertEquals("Styled", ShadowToast.getTextOfLatestToast())
        // A real second passes, so the next press counts as a new first press; only the third
        // press, which follows it closely, finishes the activity.
        Thread.sleep(1000)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeTabsKeepTheirFragmentsAndComeBackAfterRecreation() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = controller.get()
        // Exactly one visible fragment is expected at a time; single() fails on zero or several.
        fun shown() = activity.supportFragmentManager.fragments.filter { it.isVisible }
        val home = shown().single() as HomeFragment
        click(activity.findViewById(R.id.rbMusic))
        val music = shown().single() as WhiteNoiseFragment
        // The view model is fetched with the music fragment as its owner; the asserts below show
        // that leaving the tab ends its playback.
        val player = ViewModelProvider(music, ViewModelProvider.NewInstanceFactory()).get(WhiteNoiseViewModel::class.java)
        player.togglePlay()
        assertEquals(true, player.playingState.value)
        click(activity.findViewById(R.id.rbHome))
        // Switching tabs reuses the same fragment instances instead of creating new ones.
        assertSame(home, shown().single())
        assertEquals(false, player.playingState.value)
        click(activity.findViewById(R.id.rbMusic))
        assertSame(music, shown().single())

        // recreate tears the activity down and builds it again; the music tab that was shown stays
        // the visible fragment.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.filter { it.isVisible }.single() is WhiteNoiseFragment)
    }

    @Test
    fun crashReportIsWrittenAndOnlyTheFiveNewestKept() {
        // Storage must report mounted for getExternalFilesDir to return a directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val now = System.currentTimeMillis()
        val dir = app.getExternalFilesDir("Crash")!!.apply { mkdirs() }
        // Each old name ends in a millisecond stamp of now − 10 000 + i, so file 1 is the oldest
        // and file 6 the newest.
        val older = (1..6).map { File(dir, "crash-2020-01-01-00-00-0$it-${now - 10_000 + it}.txt").apply { writeText("old") } }
        // A file without the crash- prefix must survive the pruning.
        File(dir, "notes.txt").writeText("not a report")

        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        // uncaughtException ends the process (System.exit); its report step is reached directly.
        handler.javaClass.getDeclaredMethod("handleException", Throwable::class.java)
            .apply { isAccessible = true }.invoke(handler, IllegalStateException("boom", RuntimeException("root")))

        val reports = dir.listFiles { f -> f.name.startsWith("crash-") }!!.map { it.name }.toSet()
        // Six old reports plus the new one make seven; trimming to five drops the two oldest,
        // files 1 and 2.
        assertEquals(5, reports.size)
        assertTrue(older.drop(2).all { it.name in reports })
        assertTrue(File(dir, "notes.txt").exists())
        val report = reports.single { it !in older.map(File::getName) }
        // A report name is crash-, a four-digit group, five two-digit groups, a 13-digit
        // millisecond stamp and .txt.
        assertTrue(report, Regex("crash-\\d{4}(-\\d\\d){5}-\\d{13}\\.txt").matches(report))
        val text = File(dir, report).readText()
        // The report holds the app's version fields, the device MODEL and the messages of both the
        // exception and its cause.
        for (part in listOf("versionName=1.2.1", "versionCode=1", "MODEL=", "IllegalStateException: boom", "RuntimeException: root"))
            assertTrue(part, text.contains(part))
    }
}
