package com.elraro.charge.crazyidiom.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.elraro.charge.R
import com.qihoo.utils.DensityUtil
import com.qihoo.utils.LogUtil

class GradientStrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var strokeColor = 0//描边颜色
    private var strokeWidth = DensityUtil.dpToPx(getContext(), 2f) //描边宽度
    private var strokeText: AppCompatTextView? = null
    private var isFakeBold = false
    private var drawImg = false

    init {
        // A second, unattached view built from the same attributes. It draws the outline
        // underneath this view's own text.
        strokeText = AppCompatTextView(context, attrs, defStyleAttr)
        initAttr(context, attrs)
        init()
    }

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        //读取描边颜色、宽度和加粗
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.R)
        strokeColor = obtainStyledAttributes.getColor(R.styleable.T, strokeColor)
        strokeWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.U, strokeWidth)
        isFakeBold = obtainStyledAttributes.getBoolean(R.styleable.S, false)
        // This always overrides the styled attribute, so bold comes only from setIsFakeBold.
        isFakeBold = false
        obtainStyledAttributes.recycle()

        //get text color
        val obtainStyledAttributes2 = context.obtainStyledAttributes(attrs, R.styleable.V)
        val textColor = obtainStyledAttributes2.getColor(R.styleable.W, 0)
        obtainStyledAttributes2.recycle()

        // Zero means the attribute was absent, so the theme's text colour is kept.
        if (textColor != 0) {
            setTextColor(textColor)
        }
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        postInvalidate()
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        postInvalidate()
    }

    fun setIsFakeBold(bold: Boolean) {
        isFakeBold = bold
        postInvalidate()
    }

    /**
     * This runs on every draw so the outline view copies the current width, colour, size, gravity,
     * text and bold before painting.
     */
    fun init() {
        //设置描边宽度
        //设置描边颜色
        //设置边框字体的大小
        strokeText!!.let {
            it.paint?.strokeWidth = strokeWidth.toFloat()
            it.paint?.style = Paint.Style.FILL_AND_STROKE
            it.paint?.color = strokeColor
            // The outline text size comes from this view's paint, so both layers render glyphs at
            // the same size.
            it.paint?.textSize = paint.textSize

            it.setTextColor(strokeColor)
            it.gravity = gravity
            val text = it.text
            // Text is reassigned only when it differs, since setting it every frame would be
            // wasteful.
            if (text == null || !text.equals(getText())) {
                it.text = getText()
            }
            paint.isFakeBoldText = isFakeBold //加粗
            it.paint.isFakeBoldText = isFakeBold //加粗
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The outline view has no parent. It is laid out with this view's bounds so its text lines
        // up underneath.
        strokeText!!.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured with the same specs, so both views wrap text to the same width.
        strokeText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        strokeText!!.layoutParams = params
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // Safe calls are used here because the superclass constructor may call this before
        // strokeText is assigned.
        strokeText?.setPadding(left, top, right, bottom)

    }

    override fun onDraw(canvas: Canvas) {
        if (LogUtil.isDebug()) {
            LogUtil.e("GradientStrokeTextView", "$text $strokeColor $strokeWidth onDraw ######")
        }
        init()
        val compoundDrawables = compoundDrawables
        // The drawable adjustment applies only when setDrawImg(true) has been called.
        if (compoundDrawables != null && drawImg) {
            val left = compoundDrawables[0]
            val textWidth = paint.measureText(text.toString())
            if (left != null) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                val drawable1W = left.intrinsicWidth
                // Example: 100px text, 8px padding and a 24px icon give totalW = 132. The canvas
                // is shifted only when the view is wider than that.
                val totalW = textWidth + compoundDrawablePadding + drawable1W
                if (width - totalW > 0) {
                    // CENTER_VERTICAL already centres the text and icon vertically, so only the
                    // horizontal offset is applied.
                    canvas.translate((width - totalW - paddingRight - paddingLeft) / 2, 0f)
                }
            }
            if (left == null) {
                gravity = Gravity.CENTER
            }
        }
        // The outline is drawn first, after the shift, and super.onDraw then paints the normal
        // text over it.
        strokeText!!.draw(canvas)
        super.onDraw(canvas)
    }

    fun setDrawImg(drawImg: Boolean) {
        this.drawImg = drawImg
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        // Null-safe because the superclass may set gravity during construction.
        strokeText?.gravity = gravity
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        strokeText?.textSize = size
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        postInvalidate()
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        // The outline view gets the background first. Here too, a null check is needed for calls
        // made during construction.
        strokeText?.setBackgroundDrawable(background)
        super.setBackgroundDrawable(background)
    }

    @SuppressLint("RestrictedApi")
    override fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
        super.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
        strokeText?.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }
}
