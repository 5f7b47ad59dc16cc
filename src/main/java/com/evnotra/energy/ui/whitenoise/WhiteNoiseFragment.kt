/*
 * Shows a pager of background sounds with a play button, a greeting that depends on the time of
 * day, and two one-time guides. doBusiness sets up the label width, the pager and its adapter, the
 * guides and the play-state observer, in that order. The view model's playingState LiveData and
 * page selection together drive the play icon's fade and the fading sound-name label. Both guide
 * flags start from PreferenceStore and, once a guide is dismissed, are set to false both here and
 * in the store. The selected sound's list index is saved to meditationConfig on each pause.
 */
package com.evnotra.energy.ui.whitenoise

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.OnClick
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.extension.pagerChange
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.home.SettingFragment
import com.evnotra.energy.ui.meditation.MeditationSettingTimeActivity
import com.evnotra.energy.ui.whitenoise.adapter.MusicPagerAdapter
import com.evnotra.energy.ui.whitenoise.viewmodel.WhiteNoiseViewModel
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.TimeOfDay
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.white_noise_fragment.*
import java.util.Locale

/**
 * 白噪音界面
 */
class WhiteNoiseFragment : BaseFragment() {

    private val viewModel: WhiteNoiseViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(WhiteNoiseViewModel::class.java)
    }

    /**
     * This is null if first read while there is no context, and lazy keeps that result; every use
     * goes through ?., so the pager steps are skipped in that case.
     */
    private val pagerAdapter: MusicPagerAdapter? by lazy {
        context?.let { MusicPagerAdapter(it, viewModel.musicList) }
    }

    /**
     * 顶部：滑动引导：手势是否已经显示
     */
    private var swipeGuideShown = PreferenceStore.homeSwipeGuide

    /**
     * 底部：点击引导
     */
    private var tipGuideShown = PreferenceStore.homeClickGuide

    override fun getLayoutId() = R.layout.white_noise_fragment


    /**
     * The animator is created lazily and belongs to the fragment, so it outlives each view.
     */
    override fun onDestroyView() {
        // The update listener writes to tvTypeName, so the animator is cancelled before the view is
        // torn down by super.onDestroyView(). The listener stays for the next view.
        typeNameAnimator.cancel()
        super.onDestroyView()
    }


    companion object {
        fun newInstance() = WhiteNoiseFragment()
    }

    override fun onPause() {
        super.onPause()
        PreferenceStore.meditationConfig = PreferenceStore.meditationConfig.apply {
            // getRealPosition maps the pager's virtual item to an index in musicList, and 0 is
            // stored when there is no adapter.
            homeBgmPosition = pagerAdapter?.let { it.getRealPosition(viewPager.currentItem) } ?: 0
        }

        // Pausing keeps the fade's progress, so onResume continues it instead of restarting it.
        typeNameAnimator.pause()
    }

    override fun onResume() {
        super.onResume()
        updateGreeting()
        typeNameAnimator.resume()
    }

    override fun doBusiness() {
        updateTypeNameWidth()
        initViewPager()
        setupGuide()
        observePlayState()
    }

    /**
     * Fades the label's alpha from 1 to 0 over 2000 ms; each start() runs the fade from full
     * opacity again.
     */
    private val typeNameAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0.0f).apply {
            duration = 2000
            addUpdateListener { animator ->
                tvTypeName.alpha = (animator.animatedValue as Float)
            }
        }
    }

    /**
     * 停止播放音乐
     */
    fun stopPlayback() {
        viewModel.stopMusic()
    }

    @OnClick(R.id.ivBack, R.id.ivPlay, R.id.ivSettings, R.id.ivNoiseSetting)
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                // 返回
                activity?.finish()
            }
            R.id.ivSettings -> {
                //进入设置
                CommonActivity.startActivity(attachedContext, SettingFragment::class.java)
            }
            R.id.ivPlay -> {
                viewModel.togglePlay()
            }
            R.id.ivNoiseSetting -> {
                // Playback stops before the time-setting screen opens.
                viewModel.stopMusic()

                // 进入设置
                MeditationSettingTimeActivity.start(context)
            }
        }
    }

    private fun hideTipGuide() {
        PreferenceStore.homeClickGuide = false
        tipGuideShown = false
        tvGuide.isVisible = false
    }

    private fun hideSwipeGuide() {
        // The false value is stored so the guide stays hidden on later launches, and the guide
        // view is removed as a lifecycle observer because it is no longer needed.
        PreferenceStore.homeSwipeGuide = false
        swipeGuideShown = false
        guideViewSwipe.apply {
            cancel()
            lifecycle.removeObserver(this)
        }
    }

    /**
     * 根据时间，更新文字内容
     */
    private fun updateGreeting() {
        // If none of the TimeOfDay checks match, the texts keep their previous values.
        when {
            TimeOfDay.isMorning() -> {
                tvTime.text = getString(R.string.lg_home_morn)
                tvTip.text = getString(R.string.lg_morn_greet)
            }
            TimeOfDay.isAfternoon() -> {
                tvTime.text = getString(R.string.lg_home_after)
                tvTip.text = getString(R.string.lg_after_greet)
            }
            TimeOfDay.isEvening() -> {
                tvTime.text = getString(R.string.lg_home_even)
                tvTip.text = getString(R.string.lg_even_greet)
            }
            TimeOfDay.isLateNight() -> {
                tvTime.text = getString(R.string.lg_home_night)
                tvTip.text = getString(R.string.lg_night_greet)
            }
        }
    }

    private fun updateTypeNameWidth() {
        val locale = EnergyApplication.mContext.applicationContext.resources.configuration.locale
        // With a Chinese locale the label is one em wide, so each character wraps onto its own
        // line; other languages get room for 100 ems on one line.
        if (locale.language?.contentEquals(Locale("zh").language) == true) {
            tvTypeName.setEms(1)
        } else {
            tvTypeName.setEms(100)
        }
    }

    private fun initViewPager() {
        pagerAdapter?.apply {
            onMusicBgClickAction = {
                viewModel.togglePlay()
            }
        }
        // The pager starts at getStartPosition() plus the saved offset; for example, 500 + 2 opens
        // item 502. selectMusic is called here because pageSelected is registered afterwards and
        // does not fire for this first item.
        val bgmPosition = activity?.intent?.getIntExtra("key_bgm_position", 0) ?: 0
        with(viewPager) {
            adapter = pagerAdapter
            currentItem = pagerAdapter?.let { it.getStartPosition() + bgmPosition } ?: 0
            pagerAdapter?.let { viewModel.selectMusic(it.getRealPosition(currentItem)) }

            pagerChange(pageSelected = { position ->
                if (swipeGuideShown) {
                    hideSwipeGuide()
                    if (viewModel.playingState.value != true) setPlayIconAlpha(1f)
                }
                if (viewModel.playingState.value == true) {
                    showTypeName(pagerAdapter?.let { it.getRealPosition(position) } ?: 0)
                }
                pagerAdapter?.let { it.getRealPosition(position) }?.let { viewModel.selectMusic(it) }
            })
        }
    }

    private fun observePlayState() {
        with(viewModel) {
            // Existing observers are removed first, so calling doBusiness again does not add a
            // second callback.
            playingState.removeObservers(this@WhiteNoiseFragment)
            playingState.observe(this@WhiteNoiseFragment, Observer { isPlay ->
                if (isPlay) {
                    setPlayIconAlpha(0f)
                    if (tipGuideShown) {
                        hideTipGuide()
                    }
                    if (swipeGuideShown) {
                        guideViewSwipe.show()
                    }
                } else {
                    if (!swipeGuideShown) { //如果引导隐藏了，那么就直接显示图标
                        setPlayIconAlpha(1f)
                    }
                }
            })
        }
    }


    private fun showTipGuide() {
        tvGuide.isVisible = true
    }

    private fun setupGuide() {
        lifecycle.addObserver(guideViewSwipe)
        // The tip guide comes first: at startup the swipe guide appears only if the tip guide was
        // already dismissed; otherwise it appears on the first play.
        when {
            tipGuideShown -> {
                showTipGuide()
            }
            swipeGuideShown -> {
                guideViewSwipe.show()
                ivPlay.visibility = View.INVISIBLE
            }
        }
    }

    private fun showTypeName(position: Int) {
        tvTypeName.text = getString(viewModel.musicList[position].titleResId)
        typeNameAnimator.start()
    }

    private fun setPlayIconAlpha(alpha :Float) {
        // The icon may be INVISIBLE after setupGuide, so it is made visible before the alpha fade.
        if (ivPlay.visibility != View.VISIBLE) {
            ivPlay.isVisible = true
        }
        ivPlay.animate()
                .alpha(alpha)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        // Only the fade to 0, meaning playback started, shows the name of the
                        // current sound.
                        if (alpha == 0f) {
                            showTypeName(viewModel.currentIndex)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                })
                .start()
    }
}
