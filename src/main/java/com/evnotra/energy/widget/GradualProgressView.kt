/*
 * Draws a circular progress ring with a bitmap thumb that rides along it, animated by a
 * ValueAnimator running from 0 to 360 degrees. onMeasure makes the view square and rebuilds the
 * ring rectangle and circle path around the origin. onDraw translates to the view centre and
 * rotates by -90, so angle 0 sits at the top. The update listener only stores sweep, start angle,
 * thumb ratio and shader, then invalidates so onDraw renders that state. Gradual mode loops with a
 * 90-degree arc chasing the thumb; otherwise one pass fills the ring.
 */
package com.evnotra.energy.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.evnotra.energy.extension.dp2px
import com.evnotra.energy.extension.getColorCompat
import com.yuanmo.energy.R

class GradualProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Starts as a dp count; init replaces it with the pixel stroke width used by both arc paints.
     */
    private var ringWidth = 4f

    private val ringRectF = RectF()

    /**
     * 起始角度为-90度
     */
    private var defaultStartAngle = 0f

    /**
     * 当前开始角度
     */
    private var currentStartAngle = defaultStartAngle
    /**
     * Arc length in degrees. It runs 0 to 360 in single-pass mode, and in gradual mode it is
     * capped at 90 and never shrinks.
     */
    private var progressSweepAngle = 0f

    private var isGradual = true

    private val degreeOfOneTurn = 360f

    /**
     * 动画
     */
    private var animator: ValueAnimator? = null

    private var ringColor: Int = 0
    private var progressColor: Int = 0

    private var gradualStartColor: Int = 0
    private var gradualEndColor: Int = 0

    private val bitmap: Bitmap
    private val ringPaint: Paint
    private val progressPaint: Paint
    private val bitmapPaint: Paint

    private var pathMeasure: PathMeasure

    private var path = Path()

    private var mMatrix = Matrix()

    private var currentRatio = 0f

    init {
        val obtained = context.obtainStyledAttributes(attrs, R.styleable.GradualProgressView)
        ringWidth = obtained.getDimensionPixelSize(
            R.styleable.GradualProgressView_gpv_ringWidth,
            context.dp2px(ringWidth.toInt()).toInt()
        ).toFloat()
        isGradual =
            obtained.getBoolean(R.styleable.GradualProgressView_gpv_isGradual, false)
        ringColor =
            obtained.getColor(
                R.styleable.GradualProgressView_gpv_trackColor,
                context.getColorCompat(R.color.color_1AFFFFFF)
            )
        progressColor =
            obtained.getColor(
                R.styleable.GradualProgressView_gpv_progressColor,
                context.getColorCompat(R.color.color_29C4C4)
            )
        gradualStartColor =
            obtained.getColor(
                R.styleable.GradualProgressView_gpv_gradualStartColor,
                context.getColorCompat(R.color.color_29C4C4)
            )
        gradualEndColor =
            obtained.getColor(
                R.styleable.GradualProgressView_gpv_gradualEndColor,
                context.getColorCompat(R.color.color_29C4C4)
            )
        val thumb = obtained.getResourceId(
            R.styleable.GradualProgressView_gpv_progressThumb,
            R.drawable.common_view_progress_thumb
        )

        bitmap = BitmapFactory.decodeResource(obtained.resources, thumb)

        obtained.recycle()

        ringPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = ringColor
            strokeWidth = ringWidth
            strokeCap = Paint.Cap.ROUND
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = progressColor
            strokeWidth = ringWidth
            strokeCap = Paint.Cap.ROUND
        }

        bitmapPaint = Paint().apply {
            isAntiAlias = true
        }

        pathMeasure = PathMeasure()

    }

    /**
     * 结束所有动画
     */
    fun cancelAnimator() {
        if (animator?.isStarted == true) {
            animator?.cancel()
        }
    }

    /**
     * 暂停所有动画
     */
    fun pauseAnimator() {
        if (animator?.isPaused == true) return
        animator?.pause()
    }


    /**
     * 恢复所有动画
     */
    fun resumeAnimator() {
        if (animator?.isPaused == true) {
            animator?.resume()
        }
    }

    fun setIsGradual(isGradual: Boolean) {
        // The update listener rereads this flag on every frame, but the repeat settings are fixed
        // when startAnimator builds the animator. Nothing is redrawn here.
        this.isGradual = isGradual
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.save()
        canvas?.translate((width / 2).toFloat(), (height / 2).toFloat())
        //旋转画布
        canvas?.rotate(-90f)

        //画背景
        canvas?.drawArc(ringRectF, 0f, degreeOfOneTurn, false, ringPaint)
        //画进度条
        canvas?.drawArc(ringRectF, currentStartAngle, progressSweepAngle, false, progressPaint)

        // Distance is length × ratio modulo length, so a full turn (ratio 1) maps back to 0. The
        // matrix carries both position and tangent, so the thumb is turned to follow the ring.
        pathMeasure.getMatrix(
            pathMeasure.length * currentRatio % pathMeasure.length,
            mMatrix,
            PathMeasure.POSITION_MATRIX_FLAG or PathMeasure.TANGENT_MATRIX_FLAG
        )
        mMatrix.preTranslate(
            -bitmap.width.div(2).toFloat(),
            -bitmap.height.div(2).toFloat()
        )//对上面得到的矩阵在进行位移操作，使位移的点在图像的中心
        canvas?.drawBitmap(bitmap, mMatrix, bitmapPaint)


        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val size = width.coerceAtMost(height)

        setMeasuredDimension(size, size)
        //为了防止拇指放到边缘去了
        val ringRadius = (size - bitmap.width) / 2f

        // Inset by half the thumb on each side: size 200 with a 20 px thumb gives radius 90,
        // leaving 10 px of overhang. The ring is centred on 0,0 because onDraw translates to the
        // view centre first.
        ringRectF.set(-ringRadius, -ringRadius, ringRadius, ringRadius)

        path.reset()
        // Clockwise like drawArc, so path distance and arc angle advance together from the same
        // start point, which the -90 rotation puts at the top.
        path.addCircle(0f, 0f, ringRadius, Path.Direction.CW)

        pathMeasure.setPath(path, false)

    }

    fun startAnimator(duration: Long) {
        animator = ValueAnimator.ofFloat(0f, degreeOfOneTurn).apply {
            // The argument is in seconds: 60 becomes 60000 ms for one turn.
            this.duration = duration * 1000
            interpolator = LinearInterpolator()
            if (isGradual) {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
        }
        animator?.addUpdateListener { animation ->
            val angle = animation.animatedValue as Float
            if (isGradual) {
                // Grows with the angle until 90 and then holds, because coerceAtLeast keeps the
                // previous value even when a repeat restarts the angle at 0.
                progressSweepAngle = progressSweepAngle.coerceAtLeast(angle.coerceAtMost(90f))
                currentRatio = angle % degreeOfOneTurn / degreeOfOneTurn
                // Once the arc is 90 wide, it starts 90 degrees behind the thumb. Angle 200 gives
                // 110, and angle 30 on a later pass gives (30+360-90)%360 = 300.
                currentStartAngle =
                    if (progressSweepAngle < 90) {
                        defaultStartAngle
                    } else {
                        (angle + degreeOfOneTurn - 90) % degreeOfOneTurn
                    }
                // The start colour fills 0 to 0.75 of the sweep and blends to the end colour over
                // the last quarter, that is, degrees 270 to 360 before rotation.
                val sweepGradient = SweepGradient(
                    ringRectF.centerX(),
                    ringRectF.centerY(),
                    intArrayOf(
                        gradualStartColor,
                        gradualEndColor
                    ),
                    floatArrayOf(0.75f, 1f)
                )
                val gradientMatrix = Matrix()
                // Rotating by the angle moves that last quarter onto the arc; angle 200 puts it at
                // 110 to 200. During the first 90 degrees, a fixed 90 puts it at 0 to 90, covering
                // the growing arc.
                gradientMatrix.setRotate(
                    if (angle > 90f || progressSweepAngle >= 90) {
                        angle
                    } else {
                        90f
                    },
                    ringRectF.centerX(),
                    ringRectF.centerY()
                )
                sweepGradient.setLocalMatrix(gradientMatrix)
                progressPaint.shader = sweepGradient
            } else {
                // In a single pass the sweep equals the angle, so the arc fills from the top to a
                // full ring as the thumb goes round.
                progressSweepAngle = animation.animatedValue as Float
                currentRatio = angle / degreeOfOneTurn
            }
            invalidate()
        }
        animator?.start()
    }

}
