/*
 * A single-screen host that puts a fresh HomeFragment in its container with dark system bars and
 * clears the first-open flag. Two back presses within one second exit the app. The companion
 * object offers a plain start and a clear-top start.
 */
package com.evnotra.energy.ui.home

import android.content.Context
import android.content.Intent
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.extension.showToastText
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.yuanmo.energy.R

class MainActivity : BaseActivity() {

    /**
     * This starts at zero, so the first back press always shows the toast.
     */
    private var lastBackPressTime: Long = 0

    override fun getLayoutId() = R.layout.main_activity

    override fun doBusiness() {
        StatusBarUtil.setSystemBarColors(this, R.color.color_353535, R.color.color_353535, false)

        PreferenceStore.setFirstOpen(false)

        val ft = supportFragmentManager.beginTransaction()
        // replace removes every fragment already in flContainer before adding, so each doBusiness
        // run leaves one HomeFragment there.
        ft.replace(R.id.flContainer, HomeFragment.newInstance())
        ft.commitAllowingStateLoss()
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
            // For example, presses at 2000 and 2900 ms exit the app, while presses at 2000 and
            // 3100 ms show the toast twice.
            showToastText(text)
            // 记录本次点击返回按钮的时间
            lastBackPressTime = currentTime
        }
    }

    companion object {
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        fun startClearTop(context: Context?) {
            context ?: return
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing MainActivity and
            // hands that instance the intent through onNewIntent, instead of creating a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        handleBackPress()
    }
}
