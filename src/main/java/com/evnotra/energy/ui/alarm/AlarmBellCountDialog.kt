/*
 * Shows a bottom dialog where the user picks how many times the alarm rings, from 1 to 3, on a
 * wheel that does not wrap around. newInstance stores the starting count in the arguments and
 * keeps the callback in a field. onViewCreated turns the count into a wheel index, and on Save the
 * index is turned back into a count and passed to the callback.
 */
package com.evnotra.energy.ui.alarm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import butterknife.OnClick
import com.evnotra.energy.base.BottomDialogFragment
import com.yuanmo.energy.R
import kotlinx.android.synthetic.main.alarm_bell_count_dialog.*

class AlarmBellCountDialog : BottomDialogFragment() {
    private val counts = arrayListOf<String>()
    private var ringCount = 1
    private var onSave: ((ringCount: Int) -> Unit)? = null

    private val countRange = 1..3

    companion object {
        fun newInstance(ringCount: Int, onSave: (ringCount: Int) -> Unit): AlarmBellCountDialog {
            val fragment = AlarmBellCountDialog()
            fragment.onSave = onSave
            fragment.arguments = bundleOf(Pair("key_bell_ring_count", ringCount))
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.alarm_bell_count_dialog

    override fun setWindowLayout() {
        super.setWindowLayout()
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            decorView.setBackgroundResource(R.drawable.shape_setting_dialog_top)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key; the fallback of 1 applies only when there are no
        // arguments at all.
        ringCount = arguments?.getInt("key_bell_ring_count") ?: 1

        // A count of 2 gives index 1, and 0 or less is held at index 0.
        val position = (ringCount - countRange.first).coerceAtLeast(0)

        countRange.forEach { counts.add("$it") }
        wvCount.run {
            isCyclic = false
            adapter = com.bigkoo.pickerview.adapter.ArrayWheelAdapter(counts)
            currentItem = position
            setShowItemCount(3)
        }
    }

    // ButterKnife's OnClick annotation routes clicks on both buttons here, and the two are told
    // apart by view id.
    @OnClick(R.id.btnCancel, R.id.btnSave)
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> this.dismissAllowingStateLoss()

            R.id.btnSave -> {
                // Index 0 is reported as a count of 1.
                onSave?.invoke(wvCount.currentItem + countRange.first)
                this.dismissAllowingStateLoss()
            }
        }
    }
}
