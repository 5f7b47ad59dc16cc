/*
 * Lets the user rename an alarm. newInstance puts the current name and id into the arguments
 * bundle and keeps the save callback in a field. Once the view exists, onViewCreated copies the
 * arguments into the text box and then wires the two buttons. The right button hands either the
 * typed text or a generated default name to the callback and then closes the dialog. Closing the
 * dialog also hides the soft keyboard.
 */
package com.evnotra.energy.ui.alarm

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.yuanmo.energy.R
import com.evnotra.energy.base.BaseDialogFragment
import com.evnotra.energy.extension.click
import com.evnotra.energy.extension.hideKeyboard

/**
 * 闹钟名称修改对话框
 */
class AlarmNameDialog : BaseDialogFragment() {
    /**
     * Only newInstance sets this field, and it is not stored in the arguments bundle. On an
     * instance built any other way it stays null, so the save click only dismisses.
     */
    private var onSave: ((String) -> Unit)? = null
    /**
     * initData reads this from the arguments. It is used only to build the default name when the
     * text box is empty.
     */
    private var alarmId = 0

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.tvLeft).click {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvRight).click {
            onSave?.invoke(
                if (requireView().findViewById<EditText>(R.id.etName).text.isNotEmpty()) {
                    requireView().findViewById<EditText>(R.id.etName).text.toString()
                } else {
                    String.format(
                        "%s%s",
                        context?.getString(R.string.lg_alarm_prefix),
                        alarmId
                    )
                }
            )//回调时修改数据
            dismiss()
        }
    }


    private fun initData() {
        val alarmName = arguments?.getString(KEY_ALARM_NAME, "") ?: ""
        alarmId = arguments?.getInt(KEY_ALARM_ID) ?: 0
        requireView().findViewById<EditText>(R.id.etName).apply {
            setText(alarmName)
            // The cursor goes to the end of the name but never past position 12. For a
            // 20-character name it sits at 12.
            setSelection(alarmName.length.coerceAtMost(12))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //关闭对话框时隐藏键盘
        this.dialog?.currentFocus?.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        initData()
        initListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.alarm_name_dialog
    }

    companion object Factory {
        private const val KEY_ALARM_NAME = "key_alarm_name"
        private const val KEY_ALARM_ID = "key_alarm_id"

        fun newInstance(
            alarmId: Int,
            alarmName: String,
            onSave: (String) -> Unit
        ): AlarmNameDialog {
            return AlarmNameDialog().apply {
                this.onSave = onSave
                arguments = bundleOf(KEY_ALARM_NAME to alarmName, KEY_ALARM_ID to alarmId)
            }
        }
    }
}
