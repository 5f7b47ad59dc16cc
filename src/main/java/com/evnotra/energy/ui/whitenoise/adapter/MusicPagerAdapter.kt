/*
 * Backs a ViewPager that shows each music entity's background image and repeats the list loopCount
 * times so that swiping feels endless. Pager positions map back to list indexes through
 * getRealPosition. Callers should start at getStartPosition so there is room to swipe both ways.
 * Each page's key object is its own ImageView, which destroyItem removes and isViewFromObject
 * compares.
 */
package com.evnotra.energy.ui.whitenoise.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.evnotra.energy.extension.click
import com.evnotra.energy.ui.whitenoise.entity.LocalMusicEntity

class MusicPagerAdapter(private val context: Context,private val data: java.util.ArrayList<LocalMusicEntity>) : PagerAdapter() {

    private val loopCount = 500 // 循环的次数，这个值越大，循环的次数越多

    /**
     * With 5 items there are 2500 pages, the start is 1250, and its real index is 1250 % 5 = 0; an
     * empty list gives a start of 0.
     */
    fun getStartPosition() = (data.size * loopCount) / if (data.size == 0) 1 else 2

    var onMusicBgClickAction:()->Unit = {}

    override fun getCount(): Int {
        return data.size * loopCount
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        container.addView(imageView)

        imageView.setImageResource(data[getRealPosition(position)].backgroundResId)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.click {
            onMusicBgClickAction()
        }
        return imageView
    }

    /**
     * 通过当前position计算出在原数据中的位置
     */
    fun getRealPosition(position: Int): Int {
        return position % data.size
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}
