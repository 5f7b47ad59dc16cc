/*
 * Compound view that inflates a fixed layout into itself. It reads two label strings and a
 * background drawable resource from XML attributes, then pushes them into the layout's two
 * TextViews and its own background.
 */
package com.evnotra.energy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnotra.energy.extension.getDrawableCompat
import com.yuanmo.energy.R

class AlarmConfigView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * The setter looks up tvLeft on every assignment, so it relies on the layout inflated in init.
     * The initial empty string is stored directly, without running the setter.
     */
    var leftText: String = ""
        set(value) {
            findViewById<TextView>(R.id.tvLeft).text = value
            field = value
        }

    var rightText: String = ""
        set(value) {
            findViewById<TextView>(R.id.tvRight).text = value
            field = value
        }

    /**
     * Read only once in init; assigning it later does not change the background.
     */
    var imgRes: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_alarm_config_view, this, true)
        val obtained = context.obtainStyledAttributes(
            attrs,
            R.styleable.AlarmConfigView
        )
        // A missing text attribute becomes an empty string.
        leftText = obtained.getString(R.styleable.AlarmConfigView_acv_leftText) ?: ""
        rightText = obtained.getString(R.styleable.AlarmConfigView_acv_rightText) ?: ""
        imgRes = obtained.getResourceId(
            R.styleable.AlarmConfigView_acv_viewBackground,
            R.drawable.shape_f7f7f7_corner_10
        )
        obtained.recycle()

        background = context.getDrawableCompat(imgRes)
    }
}
