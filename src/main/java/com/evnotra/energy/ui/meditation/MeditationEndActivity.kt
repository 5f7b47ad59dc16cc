/*
 * Shows the summary screen after a meditation session: the elapsed time, the day and month, and a
 * cover and blurred background picked from the stored background-music position. handleIntent
 * copies the session length from the launching intent into duration. doBusiness calls refreshUi,
 * which reads that field. The finish button, the again button and the back key each start another
 * screen with a clear-top launch and then finish this one.
 */
package com.evnotra.energy.ui.meditation

import android.content.Context
import android.content.Intent
import android.view.View
import butterknife.OnClick
import com.evnotra.energy.base.BaseActivity
import com.evnotra.energy.ui.home.MainActivity
import com.evnotra.energy.ui.whitenoise.entity.musicCoverResIds
import com.evnotra.energy.util.ImageLoader
import com.evnotra.energy.util.PreferenceStore
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.meditation_end_activity.*
import java.text.SimpleDateFormat
import java.util.Locale

class MeditationEndActivity : BaseActivity() {

    /**
     * Session length in seconds, split by updateDurationViews; stays 0 when the intent has no
     * "key_duration" extra.
     */
    private var duration = 0L

    /**
     * Locale.US makes the month abbreviation English whatever the device language.
     */
    private fun formatDate(pattern: String, time: Long): String = SimpleDateFormat(
        pattern,
        Locale.US,
    )
        .format(time)

    private fun updateDurationViews() {

        // For 3725 seconds this gives hour 1, minute 2 and second 5, shown as 01, 02 and 05.
        val hour = duration / 3600
        val minute = duration % 3600 / 60
        // Equal to duration % 60, since 3600 is a multiple of 60; for 65 it is 5.
        val second = duration % 3600 % 60

        // The hour group is hidden unless there is at least one full hour, so 65 seconds shows
        // only 01 and 05.
        if (hour == 0L) {
            groupHour.visibility = View.GONE
        } else {
            groupHour.visibility = View.VISIBLE
            tvHour.text = String.format("%02d", hour)
        }

        if (hour == 0L && minute == 0L) {
            groupMinute.visibility = View.GONE
        } else {
            groupMinute.visibility = View.VISIBLE
            tvMinute.text = String.format("%02d", minute)
        }

        // Seconds stay visible whenever any larger part is non-zero, so 60 shows 01 and 00; a
        // duration of 0 hides all three groups.
        if (hour == 0L && minute == 0L && second == 0L) {
            groupSecond.visibility = View.GONE
        } else {
            groupSecond.visibility = View.VISIBLE
            tvSecond.text = String.format("%02d", second)
        }
    }

    private fun refreshUi() {

        val bgmPosition: Int = PreferenceStore.meditationConfig.bgmPosition
        // The stored music position indexes musicCoverResIds, and that resource feeds the blurred
        // background and, except at position 0, the cover.
        val bg = musicCoverResIds[bgmPosition]

        ImageLoader.loadImageWithBlur(
            this,
            bg,
            ivBackground,
            blurRadius = 3,
            placeHolder = R.color.color_333333,
        )
        // At position 0 the cover is home_bg_default while the background still blurs
        // musicCoverResIds[0].
        ivCover.setImageResource(
            when (bgmPosition) {
                0 -> R.drawable.home_bg_default
                else -> bg
            },
        )

        // Gives a two-digit day, a line break, then the month abbreviation followed by a literal
        // dot.
        tvDate.text = formatDate(
            "dd\nMMM.",
            System.currentTimeMillis(),
        )
        updateDurationViews()
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        duration = intent.getLongExtra("key_duration", 0L)
    }

    override fun doBusiness() {
        refreshUi()
    }

    override fun getLayoutId(): Int = R.layout.meditation_end_activity

    @OnClick
    fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnFinish -> {
                // The next screen is started before finish(), so this activity is removed once the
                // new one is launched.
                MainActivity.startClearTop(this)
                finish()
            }

            R.id.btnAgain -> {
                MeditationSettingTimeActivity.startClearTop(this)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // After the default back handling, MainActivity is started with clear-top, so back leads
        // to MainActivity.
        super.onBackPressed()
        MainActivity.startClearTop(this)
        finish()
    }

    companion object {
        fun start(context: Context?, duration: Long) {
            // A null context starts nothing; duration travels under "key_duration", the key
            // handleIntent reads.
            context?.let {
                val intent: Intent = Intent(it, MeditationEndActivity::class.java).apply {
                    putExtra("key_duration", duration)
                }
                it.startActivity(intent)
            }
        }
    }
}
