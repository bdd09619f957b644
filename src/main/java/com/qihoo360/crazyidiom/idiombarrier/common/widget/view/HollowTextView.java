/*
 * Draws a stroked outline of the text beneath the normal text, and grows the measured size, left
 * padding and baseline by the stroke width to make room for it.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带镂空效果的文本
 */
public class HollowTextView extends android.support.v7.widget.AppCompatTextView {
	//描边的颜色
	private int strokeColor;
	//描边的宽
	private float strokeWidth;
	//描边画笔
	private Paint strokePaint = new Paint();
	//记录原有的值，用来定位描边的位置
	private int paddingLeft;
	private int baseline;

	protected HollowTextView() {
        super(null);
    }

	public HollowTextView(Context context) {
		super(context);
	}

	public HollowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
	 * 基线减去描边的宽度，给文本描边预留出空间
	 */
	@Override
	public int getBaseline() {
		// The value is cached for onDraw, so the outline uses whatever the last call returned;
		// before any call it is 0.
		baseline = super.getBaseline();
		return (int) (baseline - strokeWidth);
	}

	/**
	 * 左边距加上描边的宽度，给文本描边预留出空间
	 */
	@Override
	public int getCompoundPaddingLeft() {
		paddingLeft = super.getCompoundPaddingLeft();
		return (int) (paddingLeft + strokeWidth);
	}

	/**
	 * 先绘制一个带描边的文本，再绘制原有的TextView
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//以本身的paint画笔作为基准，复制到描边画笔
		strokePaint.set(this.getPaint());
		// 变为描边的画笔
		strokePaint.setStyle(Paint.Style.STROKE);
		// 设置画笔颜色
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		// Drawing the outline before super.onDraw lets the filled text cover its inner half; the
		// position comes from values cached by the two overridden getters.
		canvas.drawText(getText(), 0, getText().length(), paddingLeft + strokeWidth, baseline, strokePaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The sums are truncated: a 100 by 40 measure with strokeWidth 2.5 becomes 102 by 42.
		int height = getMeasuredHeight();
		//增加描边的宽高，用以显示完整效果
		setMeasuredDimension((int) (width + strokeWidth),
				(int) (height + strokeWidth));
	}
}
