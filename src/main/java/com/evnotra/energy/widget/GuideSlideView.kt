/*
 * Shows a looping gesture hint over a guide text: the icon either sweeps left and right across the
 * text or rises and fades above an arrow. The isVertical attribute picks the behaviour once, and
 * it also picks the inflated layout. The view starts GONE; show() makes it visible and starts the
 * loop, and cancel() stops the loop and hides the view. As a lifecycle observer it pauses, resumes
 * and cancels its animators along with its owner, and isPaused carries a pause over to restarts
 * still queued by postDelayed.
 */
package com.evnotra.energy.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yuanmo.energy.R

// 滑动类引导：上下、左右
class GuideSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Either the horizontal pair or the vertical animator is set, never both. cancelSwipeAnim
     * nulls all three, which turns any queued restart into a no-op.
     */
    private var swipeLeftAnim: ValueAnimator? = null
    private var swipeRightAnim: ValueAnimator? = null
    private var swipeVerticalAnim: ValueAnimator? = null

    private var guideText: String = ""

    /**
     * These lazy lookups only resolve after init inflates the layout, so nothing may reach them
     * before that inflate call.
     */
    private val ivGesture: ImageView by lazy { findViewById<ImageView>(R.id.ivGuideGesture) }
    private val tvGuide: TextView by lazy { findViewById<TextView>(R.id.tvGuideText) }

    private var isVertical: Boolean = false

    // A restart queued by postDelayed during a pause is paused as soon as it starts.
    private var isPaused: Boolean = false

    init {
        // Attributes are read before inflating because isVertical decides which layout is used,
        // and the typed array is recycled once both values are copied out.
        val themedAttr = context.obtainStyledAttributes(attrs, R.styleable.GuideSlideView)
        isVertical = themedAttr.getBoolean(R.styleable.GuideSlideView_isVertical, false)
        guideText = themedAttr.getString(R.styleable.GuideSlideView_guideText) ?: ""
        themedAttr.recycle()

        // Passing true for attachToRoot adds the inflated layout to this view, so the lazy
        // findViewById lookups search it.
        LayoutInflater.from(context).inflate(
            if (isVertical) R.layout.guide_slide_vertical_view
            else R.layout.guide_slide_horizontal_view, this, true
        )

        // The view stays hidden until show() is called.
        visibility = GONE

        tvGuide.text = guideText
    }

    /**
     * Update listeners are removed before cancel so that no further frame moves the icon. Cancel
     * can still deliver onAnimationEnd, which queues a restart; setting each field to null
     * afterwards makes that queued ?.run find nothing.
     */
    private fun cancelSwipeAnim() {
        swipeRightAnim?.run {
            removeAllUpdateListeners()
            cancel()
        }
        swipeRightAnim = null

        swipeLeftAnim?.run {
            removeAllUpdateListeners()
            cancel()
        }
        swipeLeftAnim = null

        swipeVerticalAnim?.run {
            removeAllUpdateListeners()
            cancel()
        }
        swipeVerticalAnim = null
    }

    // 横向轮播动画
    private fun startHorizontalSwipe() {
        // The block is posted so that the sizes are read after layout. endX is the text width less
        // the icon width: with text 300px wide and an icon 60px wide, the icon moves between
        // translationX 0 and 240.
        tvGuide.post {
            val endX = tvGuide.width - ivGesture.width.toFloat()
            // 向左
            swipeLeftAnim = ValueAnimator.ofFloat(endX, 0f).apply {
                startDelay = 500
                duration = 1140
                addUpdateListener {
                    val value = it.animatedValue as Float
                    ivGesture.translationX = value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // Each sweep ends by queuing the other sweep after 500 ms. Together with the
                    // 500 ms startDelay, this leaves about 1 s between 1140 ms sweeps, and the
                    // pair loops this way until cancelled.
                    override fun onAnimationEnd(animation: Animator) {
                        postDelayed({ swipeRightAnim?.run { start(); if (isPaused) pause() } }, 500)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }
                })
            }

            // 向右
            swipeRightAnim = ValueAnimator.ofFloat(0f, endX).apply {
                startDelay = 500
                duration = 1140
                addUpdateListener {
                    val value = it.animatedValue as Float
                    ivGesture.translationX = value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        postDelayed({ swipeLeftAnim?.run { start(); if (isPaused) pause() } }, 500)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                })
            }

            // The loop begins with the rightward sweep; swipeLeftAnim only runs when chained from
            // it.
            swipeRightAnim?.start()
        }
    }

    private fun startSwipeAnim() {
        // 上下滑动的手势
        if (isVertical) startVerticalSwipe() else startHorizontalSwipe()
    }

    private fun startVerticalSwipe() {
        // endY is the arrow height less the icon height, and the 0-to-1 value scales it. With an
        // arrow 200px high and an icon 50px high, value 0.5 gives translationY -75 and alpha 0.5.
        findViewById<ImageView>(R.id.ivArrow).post {
            val endY = findViewById<ImageView>(R.id.ivArrow).height - ivGesture.height.toFloat()
            swipeVerticalAnim = ValueAnimator.ofFloat(0f, 1f).apply {
                startDelay = 500
                duration = 1140
                addUpdateListener {
                    val value = it.animatedValue as Float
                    ivGesture.translationY = -endY * value
                    ivGesture.alpha = 1 - value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The animator restarts itself after 500 ms so the rise-and-fade repeats,
                        // and a pause that arrived in the meantime is applied right after start.
                        postDelayed({ swipeVerticalAnim?.run { start(); if (isPaused) pause() } }, 500)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                })
            }
            swipeVerticalAnim?.start()
        }
    }

    /**
     * This both stops the loop and hides the view, so a later show() passes its visibility check
     * and builds fresh animators.
     */
    fun cancel() {
        cancelSwipeAnim()
        visibility = GONE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The flag is set first so that restarts queued before the pause also pause. Calling
        // pause() on an animator that has not started does nothing.
        isPaused = true
        swipeRightAnim?.pause()
        swipeLeftAnim?.pause()
        swipeVerticalAnim?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // resume() has no effect on animators that are not paused, so it is called on all three.
        isPaused = false
        swipeRightAnim?.resume()
        swipeLeftAnim?.resume()
        swipeVerticalAnim?.resume()
    }

    fun show() {
        // Already showing: its loop runs, and a second one would drive the same icon.
        if (visibility == VISIBLE) return
        // The view is made visible before the loop starts so that the posted size reads happen on
        // a laid-out view rather than on a GONE one of zero size.
        visibility = VISIBLE
        startSwipeAnim()
    }
}
