/*
 * Runs the home screen. It shows the saved alarms in a swipe-to-delete list, a looping carousel of
 * alarm sounds that previews the centred sound, and a horizontal menu that opens white-noise
 * screens. doBusiness registers for EventBus events, builds the list, the pager and the menu,
 * loads the alarms and then shows the policy dialog. Rescheduling alarms, the battery warning and
 * the swipe guide all wait until the policy is accepted. The pager listeners share
 * selectedAudioIndex and currentPage, and both play sound through the one audioPlayer, which is
 * stopped on pause and released on destroy.
 */
package com.evnotra.energy.ui.home

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.PaintDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import butterknife.OnClick
import com.evnotra.energy.EnergyApplication
import com.evnotra.energy.base.BaseFragment
import com.evnotra.energy.base.BaseRVAdapter
import com.evnotra.energy.extension.dipToPx
import com.evnotra.energy.extension.getColorCompat
import com.evnotra.energy.extension.getScreenWidth
import com.evnotra.energy.extension.showFragmentToast
import com.evnotra.energy.https.ServerConfig
import com.evnotra.energy.state.Code
import com.evnotra.energy.ui.alarm.AlarmClockEditActivity
import com.evnotra.energy.ui.alarm.AlarmClockHelper
import com.evnotra.energy.ui.alarm.AlarmUtil
import com.evnotra.energy.ui.alarm.ScalePageTransformer
import com.evnotra.energy.ui.alarm.entity.AlarmAudioEntity
import com.evnotra.energy.ui.common.CommonActivity
import com.evnotra.energy.ui.home.entity.HomeMenuEntity
import com.evnotra.energy.ui.home.adapter.HomeAlarmAdapter
import com.evnotra.energy.ui.home.adapter.HomeAudioAdapter
import com.evnotra.energy.ui.home.adapter.HomeMenuAdapter
import com.evnotra.energy.ui.whitenoise.WhiteNoiseFragment
import com.evnotra.energy.util.BatteryOptimizer
import com.evnotra.energy.util.PreferenceStore
import com.evnotra.energy.util.Tools
import com.evnotra.energy.util.music.MusicPlayer
import com.evnotra.energy.widget.ListDividerDecoration
import com.evnotra.lib.utilandview.utils.StatusBarUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.home_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class HomeFragment : BaseFragment() {
    /**
     * Bowl taps in the alarm list play through the same startPlayback as the carousel. Each new
     * preview therefore stops whichever one was playing.
     */
    private val alarmAdapter by lazy {
        HomeAlarmAdapter().apply {
            onBowlClick = { audioUrl -> startPlayback(audioUrl) }
        }
    }
    private val alarmLayoutManager by lazy { LinearLayoutManager(context, RecyclerView.VERTICAL, false) }
    private val menuAdapter by lazy { HomeMenuAdapter() }
    private val vpAdapter by lazy { HomeAudioAdapter() }

    /**
     * The real, non-looped sound list behind the carousel. It is read once, on first use.
     */
    private val alarmAudioDatas: ArrayList<AlarmAudioEntity> by lazy { AlarmClockHelper.getAlarmAudios() }
    /**
     * The saved carousel selection, read once. It must be a valid index into alarmAudioDatas,
     * because setupAudioPager indexes vpAdapter.data with it directly.
     */
    private val homeSelectedAudioPos by lazy { PreferenceStore.homeSelectedAudioPosition }

    /**
     * The real index of the centred sound. The pager click listener compares against it, so
     * tapping a side page does not play that page's sound.
     */
    private var selectedAudioIndex = 0

    /**
     * Built on the application context, so the player does not hold this fragment's context.
     */
    private val audioPlayer by lazy { MusicPlayer(EnergyApplication.mContext) }
    /**
     * The last adapter position passed to onPageSelected, edge copies included.
     * onPageScrollStateChanged reads it to decide whether to jump.
     */
    private var currentPage = 0


    public override fun getLayoutId(): Int = R.layout.home_fragment

    /**
     * Undoes the EventBus registration made in doBusiness, then stops playback before releasing
     * the player.
     */
    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        // 停止播放
        stopAudio()

        audioPlayer.releasePlayer()
    }

    /**
     * Stops any preview so it does not keep playing while the home screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        stopAudio()
    }

    /**
     * Registering first lets Code events reach refreshAlarmData. setupAlarmList attaches the
     * adapter before reloadAlarms fills it.
     */
    override fun doBusiness() {
        EventBus.getDefault().register(this)

        setupAlarmList()
        setupAudioPager()
        setupMenu()
        reloadAlarms()

        showPolicyDialog()
        setupBottomSheet()
    }

    /**
     * Reads the alarm configs from preferences on every call and replaces the adapter data. It
     * then refreshes the count and the empty-state views. It runs at startup and on each Code
     * event.
     */
    private fun reloadAlarms() {
        val alarms = PreferenceStore.alarmConfigs
        alarmAdapter.data = alarms
        updateAlarmViews()
    }

    /**
     * If the policy was already accepted, the hints run at once. Otherwise they run only from the
     * dialog's onConfirm, so alarms are not rescheduled until the user agrees.
     */
    private fun showPolicyDialog() {
        if (PreferenceStore.isAgreePolicy()) {
            showStartupHints()
        } else {
            PolicyDialogFragment.create().apply {
                onConfirm = {
                    showStartupHints()
                }
            }.show(childFragmentManager, "PolicyDialogFragment")
        }
    }

    private fun stopAudio() {
        audioPlayer.stopPlayback()
    }

    /**
     * tvEmpty's visibility serves as the current state. The three views are toggled only when the
     * empty/non-empty state actually flips. The count text uses the adapter size, for example "3"
     * for three alarms.
     */
    private fun updateAlarmViews() {
        tvAlarmCount.text = getString(R.string.lg_alarm_count, alarmAdapter.data.size.toString())

        if (alarmAdapter.isEmpty) {
            if (tvEmpty.visibility != View.VISIBLE) {
                tvEmpty.visibility = View.VISIBLE
                llyAdd.visibility = View.VISIBLE
                rvAlarm.visibility = View.GONE
            }
        } else {
            if (tvEmpty.visibility != View.GONE) {
                tvEmpty.visibility = View.GONE
                llyAdd.visibility = View.GONE
                rvAlarm.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reschedules the open alarms first. The battery dialog appears only when all three checks
     * pass: it has not been shown before, Tools reports that the hint applies, and the app is not
     * yet exempt from battery optimisation.
     */
    private fun showStartupHints() {
        initAlarm()
        // 需要提示电池优化，并且没有忽略电池优化时，提示用户
        if (!PreferenceStore.getHasShowBatteryAlert() && Tools.isShowBatteryOptimise() && !BatteryOptimizer.isIgnoringBatteryOptimizations(context)) {
            BatteryAlertDialog.create().let {
                Tools.showDialogFragment(childFragmentManager, it, "BatteryAlertDialog")
            }
        }

        // 显示引导用户操作
        if (!PreferenceStore.hasShowHomeListGuide) {
            // The mask swallows touches to the views under it while the guide is showing.
            // Registering the guide as a lifecycle observer ties it to this fragment's lifecycle
            // until the bottom sheet callback removes it.
            viewGuideMask.apply {
                visibility = View.VISIBLE
                setOnTouchListener(ConsumeTouchListener.CONSUME_TOUCH)
                lifecycle.addObserver(guideSwipeList)

            }
            guideSwipeList.show()
        }
    }


    /**
     * Returns true for every event, so the view it is attached to claims all touches. It keeps no
     * state, so one shared instance is enough.
     */
    private class ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }

        companion object {
            val CONSUME_TOUCH = ConsumeTouchListener()
        }
    }

    /**
     * Runs on the IO dispatcher. Each open alarm is cancelled and then scheduled again from its
     * stored config. Closed alarms are left untouched.
     */
    private fun initAlarm() {
        lifecycleScope.launch {
            withContext<Any>(Dispatchers.IO) {
                val alarms = PreferenceStore.alarmConfigs
                alarms.forEach { alarm ->
                    if (alarm.isOpen) {
                        AlarmUtil.cancelAlarm(alarm.id)
                        AlarmUtil.scheduleAlarm(alarm)
                    }
                }
                return@withContext alarms
            }
        }
    }

    /**
     * Adds the callback only when the container's behavior is a BottomSheetBehavior. With any
     * other behavior, nothing is set up.
     */
    private fun setupBottomSheet() {
        val layoutParams = flyCoordinatorContainer.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.let {
            if (it.behavior is BottomSheetBehavior<*>) {
                // 获取 BottomSheetBehavior
                @Suppress("UNCHECKED_CAST")
                val bottomSheetBehavior = it.behavior as BottomSheetBehavior<View>
                // 通过监听展开/收起状态，切换遮罩和颜色
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    // Any state change first dismisses a visible guide and saves the flag, so the
                    // guide never shows again. Dragging and expanded show the mask with dark bars,
                    // and collapsed hides it with lighter bars. Other states, such as settling,
                    // change nothing. activity!! throws if the fragment is detached at that
                    // moment.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // 开始滑动的时候，如果引导还是显示的，则将引导关闭
                        if (guideSwipeList.visibility == View.VISIBLE) {
                            guideSwipeList.cancel()
                            viewGuideMask.visibility = View.GONE
                            lifecycle.removeObserver(guideSwipeList)
                            PreferenceStore.setHasShowHomeListGuide(true)
                        }

                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING -> {
                                viewBottomSheetMask.visibility = View.VISIBLE
                                StatusBarUtil.setBarColor(
                                    this@HomeFragment.activity!!,
                                    R.color.color_1A1A1A,
                                    R.color.color_1A1A1A,
                                    false
                                )
                            }

                            BottomSheetBehavior.STATE_EXPANDED -> {
                                viewBottomSheetMask.visibility = View.VISIBLE
                                StatusBarUtil.setBarColor(
                                    this@HomeFragment.activity!!,
                                    R.color.color_1A1A1A,
                                    R.color.color_1A1A1A,
                                    false
                                )
                            }

                            BottomSheetBehavior.STATE_COLLAPSED -> {
                                viewBottomSheetMask.visibility = View.GONE
                                StatusBarUtil.setBarColor(
                                    this@HomeFragment.activity!!,
                                    R.color.color_353535,
                                    R.color.color_353535,
                                    false
                                )
                            }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                })

            }
        }
    }

    /**
     * Position 0 opens nothing. Every other item opens WhiteNoiseFragment with key_bgm_position
     * set to position - 1. For example, tapping the fourth item ("more", position 3) passes 2.
     */
    private fun setupMenu() {
        val rv = rvMenu
        rv.layoutManager = LinearLayoutManager(attachedContext, RecyclerView.HORIZONTAL, false)
        menuAdapter.apply {
            setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    if (position != 0) {
                        CommonActivity.startActivityWithIntent(attachedContext, WhiteNoiseFragment::class.java, Intent().apply {
                            // 第一个菜单不跳转，其余菜单对应的背景音序号为 position - 1
                            putExtra(
                                "key_bgm_position",
                                position - 1
                            )
                        })
                    }
                }

            })
        }
        rv.adapter = menuAdapter
        // 设置item间距
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // The first item gets 15dp on the left, the last item 20dp on the right, and every
            // other item 8dp on the right. With four items, lastIndex is 3. The decoration reads
            // menuAdapter.data at layout time, so filling the data afterwards still works.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                outRect.set(
                    // 如果是第一个item，左边加15dp
                    if (position == 0) dipToPx(15f).toInt() else 0,
                    0,
                    // 如果最后一个item，右边加20dp，否则加8dp
                    if (position == menuAdapter.data.lastIndex) dipToPx(20f).toInt() else dipToPx(8f).toInt(),
                    0
                )
            }
        })
        menuAdapter.data = arrayListOf<HomeMenuEntity>().apply {
            add(HomeMenuEntity(getString(R.string.lg_bowl), R.drawable.home_icon_bowl))
            add(HomeMenuEntity(getString(R.string.lg_rain), R.drawable.home_icon_rain))
            add(HomeMenuEntity(getString(R.string.lg_wave), R.drawable.home_icon_wave))
            add(HomeMenuEntity(getString(R.string.lg_more), R.drawable.home_icon_more))
        }
    }

    /**
     * A tap on an alarm opens the editor with that alarm's entity.
     */
    private fun setupAlarmList() {
        alarmAdapter.setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                AlarmClockEditActivity.Launcher.start(context, alarmAdapter.getItem(position))
            }
        })
        val alarmRv = rvAlarm
        alarmRv.layoutManager = alarmLayoutManager
        // Each row gets a single 74dp delete button in its right swipe menu.
        alarmRv.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            rightMenu.setOrientation(RecyclerView.VERTICAL)

            rightMenu.addMenuItem(SwipeMenuItem(alarmRv.context).apply {
                setWidth(dipToPx(74f).toInt())
                setImage(R.drawable.ic_home_icon_delete_wrap)
            })

            rightMenu.setOpenPercent(0.8f)
        }
        // The index is checked against the freshly read stored list, not the adapter. The item is
        // then removed from the stored list by equality and saved. After that it is removed from
        // the adapter and its alarm is cancelled, using -1 when the item is null. Finally the
        // count and empty-state views are refreshed.
        alarmRv.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            // 任何操作必须先关闭菜单，否则可能出现Item显示错乱。
            menuBridge.closeMenu()
            // 从保存的闹钟中删除该项，并取消对应的闹钟
            val alarms = PreferenceStore.alarmConfigs
            val size = alarms.size
            if (adapterPosition < 0 || size <= adapterPosition) {
                return@setOnItemMenuClickListener
            }

            val item = alarmAdapter.getItem(adapterPosition)
            alarms.remove(item)
            PreferenceStore.alarmConfigs = alarms
            alarmAdapter.removeItem(adapterPosition)
            AlarmUtil.cancelAlarm(item?.id ?: -1)
            updateAlarmViews()
        }


        alarmRv.addItemDecoration(ListDividerDecoration(alarmRv.context, LinearLayoutManager.VERTICAL, dipToPx(20f).toInt()).also {
            // The drawable reports a 1-by-1 intrinsic size in colour 515151.
            val paintDrawable = PaintDrawable(attachedContext!!.getColorCompat(R.color.color_515151))
            paintDrawable.intrinsicHeight = 1
            paintDrawable.intrinsicWidth = 1
            it.setDrawable(paintDrawable)
        })

        // 添加一个footItem
        val footView = LayoutInflater.from(alarmRv.context).inflate(R.layout.home_alarm_add_item, alarmRv, false)
        // Adding is allowed only while fewer than 10 alarms are stored. The toolbar add buttons in
        // onClick use the same limit.
        footView.findViewById<LinearLayout>(R.id.llyAddFooter).setOnClickListener {
            if (PreferenceStore.alarmConfigs.size < 10) {
                AlarmClockEditActivity.Launcher.start(alarmRv.context)
            } else {
                this.showFragmentToast(R.string.lg_error_alarm_count)
            }
        }
        // The footer is attached before the adapter is set.
        alarmRv.addFooterView(footView)
        alarmRv.adapter = alarmAdapter
    }

    /**
     * A tap plays sound only when the tapped page is already the selected one. Tapping a
     * neighbouring page does nothing.
     */
    private fun setupAudioPager() {
        val vpAudio = this.vpAudio
        vpAdapter.setOnItemClickListener(object : BaseRVAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val realPosition = vpAdapter.toRealPosition(position)
                if (selectedAudioIndex == realPosition) {
                    val alarmAudio = vpAdapter.data[realPosition]
                    startPlayback(alarmAudio.audioUrl)
                }
            }
        })
        vpAudio.adapter = vpAdapter
        // 设置缩放效果
        vpAudio.setPageTransformer(ScalePageTransformer(0.437f))

        // 左右留出屏幕宽度18%的内边距
        val screenWidth = (attachedContext?.getScreenWidth()?.toDouble() ?: 0.0)
        // Padding on each side is 18% of the screen width. For example, a 1080px screen gives
        // (1080 * 0.18).toInt() = 194px. Without a context the width is 0 and so is the padding.
        val paddingWidth = (screenWidth * 0.18).toInt()
        // 在 ViewPager2 中，实际的滑动动画通常由其内部的 RecyclerView 实现。
        vpAudio.getChildAt(0)?.let {
            // Padding plus clipToPadding = false on the inner RecyclerView leaves the neighbouring
            // pages partly visible.
            if (it is RecyclerView) {
                // 设置RecyclerView（实现ViewPager2的滑动）的padding，从而露出左右相邻的item
                it.setPadding(paddingWidth, 0, paddingWidth, 0)
                it.clipToPadding = false
            }
        }

        vpAdapter.setData(alarmAudioDatas)

        // Adapter positions sit two places ahead of the real index, so saved index 0 opens at
        // position 2. The callback is registered only after this silent jump, so the initial
        // positioning does not start playback.
        selectedAudioIndex = homeSelectedAudioPos
        vpAudio.setCurrentItem(selectedAudioIndex + 2, false)
        vpAdapter.setSelectedIndex(selectedAudioIndex)
        tvAudioName.text = vpAdapter.data[selectedAudioIndex].bowlName
        vpAudio.registerOnPageChangeCallback(pageChangeCallback)
        // 设置预加载页数
        vpAudio.offscreenPageLimit = 1
    }


    /**
     * Created when the fragment is constructed, so it already exists when setupAudioPager
     * registers it.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // On any scroll-state change, landing on an edge copy jumps silently to the matching real
        // page. With 5 real sounds, the real pages are 2 to 6: page 1 jumps to 6, and page 7 jumps
        // to 2.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (currentPage) {
                1 -> vpAudio.setCurrentItem(vpAdapter.getRealCount() + currentPage, false)
                vpAdapter.getRealCount() + 2 -> vpAudio.setCurrentItem(2, false)
            }
        }

        // Records the raw position and converts it to the real index. Only a change of real index
        // updates the selection, plays the sound and sets the name. A silent jump between copies
        // of the same sound therefore does not replay it.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPage = position
            val realPosition: Int = vpAdapter.toRealPosition(position)
            if (realPosition != this@HomeFragment.selectedAudioIndex) {
                this@HomeFragment.selectedAudioIndex = realPosition
                vpAdapter.setSelectedIndex(this@HomeFragment.selectedAudioIndex)
                val alarmAudio = vpAdapter.data[realPosition]
                startPlayback(alarmAudio.audioUrl)
                tvAudioName.text = alarmAudio.bowlName
            }
        }
    }


    /**
     * A single handler serves the four bound views. View ids other than these are ignored.
     */
    @OnClick(R.id.ivAlarmEdit, R.id.tvOptimizeUse, R.id.ivSettings, R.id.llyAdd)
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivAlarmEdit, R.id.llyAdd -> {
                if (PreferenceStore.alarmConfigs.size < 10) {
                    AlarmClockEditActivity.Launcher.start(context)
                } else {
                    this.showFragmentToast(R.string.lg_error_alarm_count)
                }
            }

            R.id.tvOptimizeUse -> {
                // The URL is appAliveUrl followed by "zh/" for any Chinese locale, including
                // zh_TW, and "en/" for every other language.
                val url = EnergyApplication.mContext.applicationContext.let {
                    val configuration = it.resources.configuration
                    val locale = configuration.locale
                    val language = locale.language
                    val baseUrl = ServerConfig.appAliveUrl

                    val langPath = when {
                        language == null -> "en/"
                        language.contentEquals(Locale("zh").language) -> "zh/"
                        else -> "en/"
                    }

                    StringBuilder().append(baseUrl).append(langPath).toString()
                }

                CommonActivity.startUrl(context, url)
            }

            R.id.ivSettings -> {
                // Opens the settings screen through CommonActivity.
                CommonActivity.startActivity(attachedContext, SettingFragment::class.java)
            }
        }
    }


    /**
     * 刷新闹钟数据，并滚动到事件中的位置
     */
    @Subscribe
    fun refreshAlarmData(event: Code) {
        // Reloads before scrolling, so a newly added alarm exists in the adapter. The event's
        // value is used as the target list position.
        reloadAlarms()
        rvAlarm.smoothScrollToPosition(event.value)
    }

    /**
     * 开始播放
     */
    private fun startPlayback(audioUrl: String) {
        // Stopping first keeps at most one preview playing at a time, whether it was started from
        // the carousel or from a bowl tap.
        stopAudio()
        audioPlayer.play(audioUrl, null)
        audioPlayer.setPlaying(true)
    }


    companion object {

        /**
         * Takes no arguments. All setup happens later, in doBusiness.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
