/*
 * Draws a radio button's text with an outline. It keeps a second AppCompatTextView, strokeText,
 * built from the same attributes, whose paint uses FILL_AND_STROKE in the stroke colour and width,
 * and draws it just before this view's own text. Setters that affect layout or text forward the
 * same value to strokeText. Colour and width setters only store a field and invalidate; onDraw
 * then calls initTextColor, which copies those values, the text size, gravity and text onto
 * strokeText. Result and selector states inherited from ShakeRadioButton pick preset colour and
 * width pairs through setColors.
 */
package com.qihoo360.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import com.elvotro.crazyidiom.R
import com.qihoo.utils.DensityUtil
import com.qihoo.utils.LogUtil
class GradientStrokeRadioButton : ShakeRadioButton {
    private var strokeColor: Int = 0

    /**
     * Default outline width is DensityUtil.dpToPx(context, 2f); a strokeWidth attribute or
     * setStrokeWidth replaces it.
     */
    private var strokeWidth: Int = DensityUtil.dpToPx(context, 2f)

    // Second text view drawn underneath this one to paint the text outline
    private var strokeText: AppCompatTextView? = null
    /**
     * Set through setDrawImg. When true and a button drawable exists, onDraw shifts the content so
     * the drawable and text sit centred together.
     */
    private var drawImg: Boolean = false
    /**
     * Copy of the last drawable passed to setButtonDrawable. onDraw reads it below API 23, where
     * getButtonDrawable is not available.
     */
    var mButtonDrawable : Drawable? = null

    /**
     * Applies the text colour at once and stores the outline colour; the outline paint picks that
     * colour up when the posted redraw runs initTextColor.
     */
    fun setColors(textColor: Int, backgroundColor: Int, storkeColor: Int, selectBgColor: Int) {
        setTextColor(textColor)
        strokeColor = storkeColor
        postInvalidate()
    }

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    @SuppressLint("RestrictedApi")
    constructor(context: Context, set: AttributeSet?,
                i: Int) : super(context, set, i) {
        // Built from the same attribute set and style as this view. Until this line strokeText is
        // null, which is why overrides that the superclass constructor can reach use ?.
        strokeText = AppCompatTextView(context, set, i)
        initAttr(context, set)
        initTextColor()
    }

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        // Missing stroke attributes keep the field's current value, so strokeColor stays 0 and
        // strokeWidth stays at 2 dp.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientStrokeTextView)
        strokeColor = array.getColor(R.styleable.GradientStrokeTextView_strokeColor, strokeColor)
        strokeWidth = array.getDimensionPixelSize(R.styleable.GradientStrokeTextView_strokeWidth, strokeWidth)
        array.recycle()
        val array1: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextColorView)
        val color = array1.getColor(R.styleable.TextColorView_textColor, 0)
        array1.recycle()
        // A textColor of 0 counts as unset, so a fully transparent colour from XML is never
        // applied here.
        if (color != 0) {
            setTextColor(color)
        }
    }

    /**
     * right must not be null, since the !! throws NullPointerException. True gives a 3 dp outline
     * in the result stroke colour. False sets width 0 and colour 0, which is fully transparent, so
     * the outline layer adds nothing visible.
     */
    private fun setColorByResult(right: Boolean?) {
        val m = resources.getColor(R.color.result_text_color)
            if (right!!) {
                val j = resources.getColor(R.color.result_stroke_color)
                strokeWidth = DensityUtil.dpToPx(context, 3f)
                setColors(m, m, j, j)
            } else {
                strokeWidth = 0
                setColors(m, m, 0, 0)
            }
    }

    /**
     * The base state is applied first, then the result colours and outline override it.
     */
    override fun applyState(right: Boolean?) {
        super.applyState(right)
        setColorByResult(right)
    }

    override fun applyStateAnimated(right: Boolean?, listener: Animation.AnimationListener) {
        super.applyStateAnimated(right, listener)
        setColorByResult(right)
    }

    /**
     * Runs on every onDraw, so changes from setStrokeColor, setStrokeWidth, setColors or setText
     * reach the outline view at the next draw. The text is copied only when it differs, so
     * unchanged text is not set again on every frame.
     */
    fun initTextColor() {
        val textPaint = strokeText!!.paint
        if (textPaint != null) {
            textPaint.strokeWidth = strokeWidth.toFloat()
        }
        if (textPaint != null) {
            textPaint.style = Paint.Style.FILL_AND_STROKE
        }
        if (textPaint != null) {
            textPaint.color = strokeColor
        }
        if (textPaint != null) {
            // The outline glyphs must match this view's text size to line up under the filled
            // ones.
            textPaint.textSize = getPaint().textSize
        }
        strokeText!!.setTextColor(strokeColor)
        strokeText!!.gravity = gravity
        val text = strokeText!!.text
        if (text == null || text != getText()) {
            strokeText!!.setText(getText())
        }
    }

    fun isDrawImg(): Boolean {
        return this.drawImg
    }

    override fun onDraw(canvas: Canvas) {
        LogUtil.trace()
        initTextColor()
        val localDrawable = if (Build.VERSION.SDK_INT >= 23) {
            getButtonDrawable()
        } else {
            mButtonDrawable
        }
        // Width in pixels of the whole text in this view's paint, ignoring line wrapping.
        val measureText = getPaint().measureText(getText().toString())
        if (localDrawable != null && drawImg) {
            // This goes through the setGravity override below, which updates strokeText's gravity
            // as well.
            setGravity(8388627)
            val contentWidth  = measureText + compoundDrawablePadding + (localDrawable.intrinsicWidth)
            // Example: width 300, text 100, drawable padding 8 and drawable 40 give contentWidth
            // 148. With 20 px padding on each side, the canvas moves right by (300 - 148 - 40) / 2
            // = 56. The shift applies to both the outline and the filled text drawn after it.
            if (width - contentWidth > 0) {
                canvas.translate(((width - contentWidth -paddingRight -paddingLeft) / 2).toFloat(), 0f)
            }
        }
        // Without a button drawable, non-empty text is centred both ways; empty text keeps its
        // current gravity.
        if (localDrawable == null && !TextUtils.isEmpty(getText().toString())) {
            setGravity(Gravity.CENTER)
        }
        // The outline is drawn after the shift, and the filled text over it.
        strokeText!!.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Gives strokeText the same width and height as this view so its text wraps and aligns the
        // same way.
        strokeText!!.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Same measure specs, so strokeText's measured size matches this view's.
        strokeText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }

    @SuppressLint("RestrictedApi")
    override fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
        super.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
        strokeText?.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }

    /**
     * Overrides using ?. can run from the superclass constructor before strokeText is assigned,
     * and they skip the outline view in that case.
     */
    override fun setBackgroundDrawable(background: Drawable?) {
            strokeText?.background = background
            super.setBackgroundDrawable(background)
    }

    /**
     * Records the drawable for onDraw on API levels below 23, then passes it on.
     */
    override fun setButtonDrawable(drawable: Drawable?) {
        mButtonDrawable = drawable
        super.setButtonDrawable(drawable)
    }

    fun setDrawImg(drawImg: Boolean) {
        this.drawImg = drawImg
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
            strokeText?.setGravity(gravity)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeText!!.layoutParams = params
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        strokeText?.setPadding(left, top, right, bottom)
    }

    /**
     * Selected look: width 0 and an outline colour equal to the text colour, so the outline layer
     * matches the filled text.
     */
    override fun setSelector(type: Int) {
        super.setSelector(type)
        val c = resources.getColor(R.color.selector_text_color)
        strokeWidth = 0
        setColors(c, c, c, c)
    }

    /**
     * Takes effect at the posted redraw, when onDraw calls initTextColor.
     */
    fun setStrokeColor(color: Int) {
        strokeColor = color
        postInvalidate()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        postInvalidate()
    }

    /**
     * The redraw lets initTextColor copy the new text into strokeText, which does not otherwise
     * receive it.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
            postInvalidate()
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
            strokeText?.textSize = size
    }

    /**
     * Same colour and width treatment as setSelector(Int), for the Long tag overload.
     */
    override fun setSelector(tag: Long) {
        super.setSelector(tag)
        val c = resources.getColor(R.color.selector_text_color)
        strokeWidth = 0
        setColors(c, c, c, c)
    }
}
