/*
 * A tabbed home screen in which a RadioGroup picks among home, white-noise and settings fragments.
 * Each fragment is created once, cached by button id, and then hidden or shown in one container.
 * switchFragment is the single path for tab changes and tracks currentFragment.
 * onSaveInstanceState turns currentFragment into a tab index, which onCreate replays by clicking
 * the matching button. Two back presses within one second exit the app.
 */
package com.evnotra.energy.ui.home

import android.os.Bundle
import android.util.SparseArray
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.showToastText
import com.evnotra.energy.ui.whitenoise.WhiteNoiseFragment
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.yuanmo.energy.R

class HomeActivity : BaseActivity() {

    /**
     * This starts at zero, so the first back press always shows the toast.
     */
    private var lastBackPressTime: Long = 0

    private var currentFragment: Fragment? = null
    /**
     * Holds one fragment per radio button id for the life of the activity.
     */
    private val fragmentCache = SparseArray<Fragment>()

    companion object {
        private const val KEY_TAB = "key_tab"
    }

    override fun getLayoutId() = R.layout.home_activity


    /**
     * 获取或创建Fragment
     */
    private fun getOrCreateFragment(id: Int): Fragment {
        // Any unknown id also gets a WhiteNoiseFragment, cached under that id.
        var fragment = fragmentCache[id]
        if (fragment == null) {
            fragment = when (id) {
                R.id.rbHome -> HomeFragment.newInstance()
                R.id.rbMusic -> WhiteNoiseFragment.newInstance()
                R.id.rbSetting -> SettingFragment.create()
                else -> WhiteNoiseFragment.newInstance()
            }
            fragmentCache.put(id, fragment)
        }
        return fragment
    }

    /**
     * 切换Fragment
     */
    private fun switchFragment(id: Int) {
        val ft = supportFragmentManager.beginTransaction()

        // 隐藏当前Fragment
        currentFragment?.let { current ->
            // 如果是WhiteNoiseFragment，停止播放
            if (current is WhiteNoiseFragment) {
                // Leaving the music tab stops its playback before the fragment is hidden.
                current.stopPlayback()
            }
            current.onPause()
            ft.hide(current)
        }

        // 获取目标Fragment
        val targetFragment = getOrCreateFragment(id)

        // 如果Fragment未添加，则添加；然后显示
        if (!targetFragment.isAdded) {
            // Adding a fragment that is already added throws, so later visits only show the cached
            // instance.
            ft.add(R.id.flyContainer, targetFragment)
        }
        ft.show(targetFragment)

        // Allowing state loss keeps a switch made after onSaveInstanceState from throwing.
        ft.commitAllowingStateLoss()

        // The music tab gets a transparent status bar; every other tab gets the dark bars.
        if (id != R.id.rbMusic) {
            StatusBarUtil.setSystemBarColors(this, R.color.color_353535, R.color.color_353535, false)
        } else {
            StatusBarUtil.setTransparentStatusBar(this)
        }

        currentFragment = targetFragment
    }

    private fun restoreTab(key: Int) {
        when (key) {
            // performClick reaches switchFragment through the RadioGroup listener. A button that
            // is already checked raises no change event, and unknown keys do nothing.
            0 -> findViewById<RadioButton>(R.id.rbHome)?.performClick()
            1 -> findViewById<RadioButton>(R.id.rbMusic)?.performClick()
            2 -> findViewById<RadioButton>(R.id.rbSetting)?.performClick()
        }
    }

    /**
     * 处理返回键事件
     */
    private fun handleBackPress() {
        // 获取点击返回按钮的当前时间
        val currentTime = System.currentTimeMillis()
        // 判断两次点击时间间隔是否小于一秒
        if (currentTime - lastBackPressTime < 1000L) {
            // 退出我们的app
            EnergyApplication.exitApp()
        } else {
            // 弹出吐丝
            val text = getString(R.string.lg_main_double_click_exit)
            // For example, presses at 5000 and 5800 ms exit the app. Presses at 5000 and 6200 ms
            // both show the toast, and each one restarts the window.
            showToastText(text)
            // 记录本次点击返回按钮的时间
            lastBackPressTime = currentTime
        }
    }

    override fun doBusiness() {
        setupTabs()
    }

    /**
     * 设置Tab点击事件
     */
    private fun setupTabs() {
        // The home tab is shown directly, before the listener exists, so the first tab needs no
        // checked-change event.
        switchFragment(R.id.rbHome)

        val radioGroup: RadioGroup = findViewById(R.id.rgTab)
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            switchFragment(checkedId)
        }
    }


    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PreferenceStore.setFirstOpen(false)
        if (savedInstanceState != null) {
            // A missing key reads as 0, which restores the home tab.
            restoreTab(savedInstanceState.getInt(KEY_TAB))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Removing the fragment manager's saved state means recreation restores no old fragments
        // beside the new ones built from the empty fragmentCache.
        outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.remove("android:support:fragments")
        outState.putInt(KEY_TAB, getCurrentTabIndex())
    }

    private fun getCurrentTabIndex(): Int {
        // These indices match restoreTab; a null currentFragment saves 0, the home tab.
        return when (currentFragment) {
            is HomeFragment -> 0
            is WhiteNoiseFragment -> 1
            is SettingFragment -> 2
            else -> 0
        }
    }
}
