/*
 * Draws text with an outline. It keeps a second AppCompatTextView, strokeText, built from the same
 * attributes and drawn under this view's text with a FILL_AND_STROKE paint in the stroke colour
 * and width. init copies the stroke colour, width, text size, gravity, text and fake-bold setting
 * onto strokeText and runs on every onDraw, so colour, width and bold setters only store a field
 * and invalidate. Measure, layout, padding, gravity, text size, background and auto-size calls are
 * forwarded to strokeText so both views place their text the same way. With setDrawImg(true) and a
 * left compound drawable, onDraw shifts the canvas to centre the drawable and text as a group.
 */
package com.qihoo360.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.elvotro.crazyidiom.R
import com.qihoo.utils.DensityUtil

open class GradientStrokeTextView : AppCompatTextView {
    /**
     * Outline colour, used both for the outline paint and for strokeText's text colour; it is 0
     * until an attribute or setter sets it.
     */
    private var mStrokeGradientStartColor : Int = 0

    private var mStrokeWidth: Int = DensityUtil.dpToPx(context, 2f)

    private var mIsFakeBold : Boolean = false
    // Second text view drawn underneath this one to paint the text outline
    private var strokeText: AppCompatTextView? = null
    private var isDrawImg: Boolean = false

    fun setColor(textColor: Int, unSelectColor: Int, strokeColor: Int, selectTextColor: Int) {
        setTextColor(textColor)
        this.mStrokeGradientStartColor = strokeColor
        postInvalidate()
    }

    /**
     * context must not be null; the !! throws NullPointerException otherwise.
     */
    constructor(context: Context?) : this(context!!, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    @SuppressLint("RestrictedApi", "CustomViewStyleable")
    constructor(context: Context, set: AttributeSet?,
                i: Int) : super(context, set, i) {
        // strokeText is null until here. Overrides the superclass constructor can call, such as
        // setGravity, setPadding and setBackgroundDrawable, therefore use ?.
        strokeText = AppCompatTextView(context, set, i)
        initAttr(context, set)
        init()
    }

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientStrokeTextView)
        mStrokeGradientStartColor = array.getColor(R.styleable.GradientStrokeTextView_strokeColor, mStrokeGradientStartColor)
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.GradientStrokeTextView_strokeWidth, mStrokeWidth)
        mIsFakeBold = array.getBoolean(R.styleable.GradientStrokeTextView_fakeBold, false)
        mIsFakeBold = false
        array.recycle()
        // A textColor of 0 is treated as unset, so a fully transparent XML colour is never
        // applied.
        val array1: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextColorView)
        val color = array1.getColor(R.styleable.TextColorView_textColor, 0)
        array1.recycle()
        if (color != 0) {
            setTextColor(color)
        }
    }

    /**
     * Called from the constructor and again from every onDraw, so stored colour, width and bold
     * values reach both paints before each draw. The text is copied only when it differs from
     * strokeText's current text.
     */
    fun init() {
        val textPaint: TextPaint? = strokeText!!.paint
            textPaint?.strokeWidth = mStrokeWidth.toFloat()
            textPaint?.style = Paint.Style.FILL_AND_STROKE
            textPaint?.color = mStrokeGradientStartColor
            // The outline glyphs must be the same size as the filled ones to line up beneath them.
            textPaint?.textSize = paint.textSize
            strokeText!!.setTextColor(mStrokeGradientStartColor)
            strokeText!!.gravity = getGravity()
            if (strokeText!!.text != getText()) {
                strokeText!!.text = getText()
            }
            // Fake bold is set on both paints so the outline and fill keep the same glyph shapes.
            getPaint().isFakeBoldText = mIsFakeBold
            strokeText!!.paint.isFakeBoldText = mIsFakeBold
    }

    fun isDrawImg(): Boolean {
        return this.isDrawImg
    }

    override fun onDraw(canvas: Canvas) {
        init()
        // Index 0 of getCompoundDrawables is the left drawable, and only that one is considered
        // here.
        val localDrawable = getCompoundDrawables()
        if (localDrawable != null && isDrawImg) {
            val drawable = localDrawable[0]
            val measureText = getPaint().measureText(getText().toString())
            if (drawable != null) {
                setGravity(8388627)
                val contentWidth = compoundDrawablePadding + measureText + drawable.intrinsicWidth
                // Example: width 240, text 120, drawable padding 6 and drawable 24 give
                // contentWidth 150. With 10 px padding on each side, the shift is (240 - 150 - 20)
                // / 2 = 35.
                if (width - contentWidth > 0) {
                    // CENTER_VERTICAL already centres the text and drawable vertically, so only the
                    // horizontal shift halves the spare width.
                    canvas.translate(((width - contentWidth - paddingRight- paddingLeft) / 2), 0f)
                }
            }
            // With drawImg set but no left drawable, the text is centred instead.
            if (drawable == null) {
                setGravity(Gravity.CENTER)
            }
        }
        // The outline layer goes first so the filled text from super.onDraw covers its inner part,
        // leaving only the stroke edge visible.
        strokeText!!.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Gives strokeText the same width and height so its text wraps and aligns like this
        // view's.
        strokeText!!.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        strokeText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }


    @SuppressLint("RestrictedApi")
    override fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
        super.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
        strokeText?.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
            strokeText?.background = background
            super.setBackgroundDrawable(background)
    }

    fun setDrawImg(drawImg: Boolean) {
        this.isDrawImg = drawImg
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
            strokeText?.gravity = gravity
    }

    /**
     * Takes effect at the next draw, when init applies the value to both paints.
     */
    fun setIsFakeBold(isFakeBold: Boolean) {
        mIsFakeBold = isFakeBold
        postInvalidate()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeText!!.layoutParams = params
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        strokeText?.setPadding(left, top, right, bottom)
    }

    fun setStrokeColor(color: Int) {
        this.mStrokeGradientStartColor = color
        postInvalidate()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.mStrokeWidth = strokeWidth
        postInvalidate()
    }

    /**
     * The redraw lets init copy the new text into strokeText.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        postInvalidate()
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        strokeText?.textSize = size
    }
}
