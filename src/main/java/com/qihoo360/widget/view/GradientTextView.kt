/*
 * Paints text with a linear gradient shader spanning the view's measured width, or its height in
 * the vertical branch. updateShader builds the shader and runs on every size change; onDraw
 * installs it on the text paint. The shader uses mStartColor and mEndColor, or the colors array
 * spread evenly when translateAnimate is set. With translateAnimate, each draw moves the shader's
 * local matrix a step further and schedules the next draw 100 ms later, so the gradient scrolls
 * across the text.
 */
package com.qihoo360.widget.view

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.support.v7.widget.AppCompatTextView

open class GradientTextView protected constructor(): AppCompatTextView(null) {
    private var shader: LinearGradient? = null
    private var gradientMatrix: Matrix
    var mStartColor: Int = 0
    var mEndColor: Int = 0
    private var horizontalOrientation: Int = 0
    private var verticalOrientation: Int = 0
    private var orientation = horizontalOrientation
    private var translateOffset: Float = 0F
    var translateAnimate: Boolean = false
    private var translateStep: Int = 0
    lateinit var colors : IntArray

    init {
        gradientMatrix = Matrix()
    }

    /**
     * Returns early until the view is measured, leaving shader as it was. When translateAnimate is
     * true, colors must be assigned before this runs, because reading an unset lateinit property
     * throws. Colour fields changed later need another call here.
     */
    fun updateShader() {
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return
        }
        if (orientation == horizontalOrientation) {
            if (translateAnimate) {
                // CLAMP extends the edge colours past the gradient's end, and that area shows once
                // the matrix shifts the gradient.
                shader = LinearGradient(
                        0F,
                        0F,
                        measuredWidth.toFloat(),
                        0F,
                        colors,null
                        , Shader.TileMode.CLAMP)
            } else {
                shader = LinearGradient(
                        0F,
                        0F,
                        measuredWidth.toFloat(),
                        0F,
                        mStartColor,
                        mEndColor, Shader.TileMode.CLAMP)
            }

        } else if (orientation == verticalOrientation) {
            if (translateAnimate) {
                shader = LinearGradient(
                        0F,
                        0F,
                        0F,
                        measuredHeight.toFloat(),
                        colors,
                        null, Shader.TileMode.CLAMP)
            } else {
                shader = LinearGradient(
                        0F,
                        0F,
                        0F,
                        measuredHeight.toFloat(),
                        mStartColor,
                        mEndColor, Shader.TileMode.CLAMP)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val paint = getPaint()
        paint.shader = shader
        super.onDraw(canvas)
        if (translateAnimate) {
            // Shift the gradient a step further on every frame and wrap around
            if (orientation == horizontalOrientation) {
                // Integer division: a width of 205 with translateStep 10 adds 20 per frame. The
                // offset reaches 220 on the eleventh frame, passes 205 and resets to 0.
                if (translateStep != 0) translateOffset += (measuredWidth / translateStep).toFloat()
                if (translateOffset > measuredWidth) {
                    translateOffset = 0F
                }
                gradientMatrix.setTranslate(translateOffset, 0F)
            } else {
                translateOffset += (measuredHeight / translateStep).toFloat()
                if (translateOffset > measuredHeight) {
                    translateOffset = 0F
                }
                gradientMatrix.setTranslate(0F, translateOffset)
            }
            shader?.setLocalMatrix(gradientMatrix)
            // Keeps the loop going; it stops at the first draw after translateAnimate turns false.
            postInvalidateDelayed(100)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }
}
