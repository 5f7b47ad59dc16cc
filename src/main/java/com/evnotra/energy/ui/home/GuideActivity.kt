/*
 * An onboarding pager that shows guide pages in a ViewPager2 with a page indicator. The complete
 * button appears only on the last page, and it opens MainActivity.
 */
package com.evnotra.energy.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import butterknife.OnClick
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.ui.meditation.adapter.GuidePageAdapter
import com.evnotra.energy.widget.PagerIndicatorView
import com.yuanmo.energy.R

class GuideActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, GuideActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter is lazy, so one instance serves both the pager and the itemCount check.
     */
    private val vpAdapter by lazy { GuidePageAdapter() }

    override fun getLayoutId() = R.layout.guide_activity

    override fun doBusiness() {
        setupPager()
    }

    private fun setupPager() {
        val vpGuide = findViewById<ViewPager2>(R.id.vpGuide)
        vpGuide.adapter = vpAdapter
        vpGuide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val pivIndicator: PagerIndicatorView = findViewById(R.id.pivIndicator)
                pivIndicator.setSelectedPosition(position)
                val btnComplete = findViewById<Button>(R.id.btnComplete)
                // For example, with three items the button shows only at position 2. INVISIBLE
                // keeps the button's space, so the layout doesn't shift between pages.
                btnComplete.visibility = if (position == vpAdapter.itemCount - 1) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        })
        // Items are added after the callback is registered, so itemCount is read when a page is
        // selected, not during setup.
        vpAdapter.add(0)
        vpAdapter.add(1)
        vpAdapter.add(2)
    }


    @OnClick
    fun onClick() {
        MainActivity.start(this)
        // finish() keeps the guide from staying on the back stack under MainActivity.
        finish()
    }
}
