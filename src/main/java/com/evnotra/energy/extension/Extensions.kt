/*
 * Standalone Android helpers that convert dp to pixels, format seconds as clock text, turn
 * lifecycle and ViewPager listener interfaces into optional lambdas, hide the soft keyboard, look
 * up resources and show toasts. No function shares state with another. Each listener bridge
 * registers a fresh anonymous object per call, and its lambdas default to no-ops, so callers pass
 * only the events they care about.
 */
package com.evnotra.energy.extension

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evnotra.energy.EnergyApplication
import com.evnotra.lib.utilandview.utils.ToastUtil

/**
 * Uses the system display metrics rather than a caller's Context, so for example 10 dip at density
 * 2.0 becomes 20.0 px.
 */
fun dipToPx(dip: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().displayMetrics)

// Formats a number of seconds as [HH:]MM:SS; hours are shown when non-zero or when requested.
fun formatDuration(seconds: Long, alwaysShowHours: Boolean): String {
    // Example: 3725 gives hours 1, minutes 2, secs 5, so "01:02:05"; 125 without alwaysShowHours
    // gives "02:05".
    val sb = StringBuilder()
    val hours = seconds / 3600
    if (alwaysShowHours || hours > 0) {
        sb.append(String.format("%02d:", hours))
    }
    // Taking the remainder by 3600 first keeps minutes within 0..59.
    val minutes = seconds % 3600 / 60
    sb.append(String.format("%02d:", minutes))
    // The extra modulo by 3600 does not change the result, since 3600 is a multiple of 60.
    val secs = seconds % 3600 % 60
    sb.append(String.format("%02d", secs))
    return sb.toString()
}

/**
 * Each call registers a new callback object; the Bundle arguments of onActivityCreated and
 * onActivitySaveInstanceState are not passed on to the lambdas.
 */
fun Application.lifecycleCallbacks(
    onPaused: (Activity) -> Unit = {},
    onResumed: (Activity) -> Unit = {},
    onStarted: (Activity) -> Unit = {},
    onDestroyed: (Activity) -> Unit = {},
    onSaveInstanceState: (Activity) -> Unit = {},
    onStopped: (Activity) -> Unit = {},
    onCreated: (Activity) -> Unit = {},
) {
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
            onCreated(activity)

        override fun onActivityStarted(activity: Activity) = onStarted(activity)
        override fun onActivityResumed(activity: Activity) = onResumed(activity)
        override fun onActivityPaused(activity: Activity) = onPaused(activity)
        override fun onActivityStopped(activity: Activity) = onStopped(activity)
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
            onSaveInstanceState(activity)

        override fun onActivityDestroyed(activity: Activity) = onDestroyed(activity)
    })
}

/**
 * Returns whatever hideSoftInputFromWindow reports, or false when a RuntimeException occurs, such
 * as a failed cast of the system service.
 */
fun View.hideKeyboard(): Boolean {
    return try {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 requests no special hide conditions.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    } catch (ignored: RuntimeException) {
        false
    }
}

fun View.getString(stringResId: Int) = resources.getString(stringResId)

/**
 * The cast holds because the listener is set on this view, so the clicked view passed in is the
 * receiver itself.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) =
    setOnClickListener { block(it as T) }

fun Context.getColorCompat(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun Context.getDrawableCompat(@DrawableRes id: Int) = ContextCompat.getDrawable(this, id)

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

/**
 * Multiplies without rounding; 16 dp at density 2.75 yields 44.0.
 */
fun Context.dp2px(dpValue: Int): Float = dpValue * resources.displayMetrics.density

/**
 * Uses addOnPageChangeListener, so repeated calls stack listeners instead of replacing earlier
 * ones.
 */
fun ViewPager.pagerChange(
    pageScrollStateChanged: (state: Int) -> Unit = {},
    pageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
    pageSelected: (position: Int) -> Unit = {}
) = addOnPageChangeListener(
    object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = pageScrollStateChanged(state)
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        )
        {
            pageScrolled(
                position,
                positionOffset,
                positionOffsetPixels
            )
        }

        override fun onPageSelected(position: Int) = pageSelected(position)
    }
)

/**
 * Shows nothing and yields null when the fragment is null or has no context.
 */
fun Fragment?.showFragmentToast(@StringRes resid: Int, duration: Int = Toast.LENGTH_SHORT) =
    this?.context?.showToastRes(resid, duration)


fun Context?.showToastRes(@StringRes resid: Int, duration: Int = Toast.LENGTH_SHORT) =
    this?.let { Toast.makeText(it, resid, duration).show() }

/**
 * Only the receiver's nullness matters; the toast goes through ToastUtil without this context.
 */
fun Context?.showToastText(text: CharSequence) = this?.let { ToastUtil.showToast(text.toString()) }


// Shows a toast through the application context, independent of the receiver.
fun Any.appToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(EnergyApplication.getAppContext(), msg, duration).show()
}
