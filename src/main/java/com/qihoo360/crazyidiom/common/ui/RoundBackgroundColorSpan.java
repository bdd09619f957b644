/*
 * A text span that draws its characters on a filled rounded background, widening the run by 20 dp
 * so the pill has padding around the text.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;
    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint colour is saved and restored at the end, because the same Paint goes on to
        // draw the text around this span.
        int color = paint.getColor();
        paint.setColor(bgColor);
        // The rectangle spans the text width plus 20 dp and is inset 1 px at top and bottom. The
        // text starts 8 dp in, leaving 12 dp on the right.
        RectF rect = new RectF(x, top+1, (int)paint
                .measureText(text, start, end) + DensityUtil.dpToPx(ContextUtils.getAppContext(),20f) + x,
                bottom-1);
        canvas.drawRoundRect(rect, DensityUtil.dpToPx(ContextUtils.getAppContext(),15f),DensityUtil.dpToPx(ContextUtils.getAppContext(),15f), paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x+ DensityUtil.dpToPx(ContextUtils.getAppContext(),8f), y, paint);
        paint.setColor(color);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Must match the rectangle width in draw: at density 2, text 100 px wide reserves 140 px.
        return (int) ((int) paint.measureText(text, start, end) + DensityUtil.dpToPx(ContextUtils.getAppContext(),20f));
    }
}
