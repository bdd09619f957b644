/*
 * Draws a square speed gauge whose dial sweeps 270 degrees clockwise from 135 degrees. It layers a
 * wide light track, a thinner blue arc over the full sweep, a dashed white tick scale, a shadowed
 * centre circle with an indicator bitmap, speed and unit text, and a white needle turned by
 * degree. setSpeed converts a byte count into both the needle angle and the text, then an
 * ObjectAnimator drives the "degree" property through setDegree, which invalidates each frame. All
 * geometry is built in onSizeChanged from the width, so onDraw relies on it having run first. The
 * activity also uses formatSpeedWithUnit and formatValue for its result views.
 */
package com.elraro.charge.netspeedtest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elraro.charge.R;

import java.util.Locale;

public class NetSpeedTestView extends View {
    /**
     * Used only when neither dimension is measured EXACTLY; dpToPx works in field initializers
     * because it reads system display metrics, not the view's context.
     */
    private final int defaultSize = dpToPx(200);
    private int viewSize;
    private int radius;

    private final int ringStrokeWidth = dpToPx(40);
    /**
     * Half of the track width; it is used for the blue arc stroke.
     */
    private final int thinStrokeWidth = ringStrokeWidth / 2;

    /**
     * Speed in Mb/s that maps to the full 270 degrees.
     */
    private final float maxDegreeSpeed = 100;
    private final int dashWidth = dpToPx(1);
    private final int dashHeight = dpToPx(6);
    /**
     * Number of gaps between ticks; onSizeChanged divides the arc length by it.
     */
    private final int dashCount = 40;
    private final int needleWidth = dpToPx(4);

    private final int trackColor = Color.parseColor("#f6f6f6");
    private final int progressColor = Color.parseColor("#008ef8");
    private final int shadowColor = Color.parseColor("#ffaaaaaa");
    private final int speedTextColor = Color.parseColor("#343434");
    private final int unitTextColor = Color.parseColor("#a4a4a4");

    /**
     * Current needle angle, kept in the 0 to 270 range. It is written by setDegree during
     * animation and also directly by speedToDegree.
     */
    private int degree;

    /**
     * Target of the previous setSpeed, used as the next animation's start. Because it is updated
     * immediately, a new call made mid-animation starts from the old target rather than from the
     * needle's current angle.
     */
    private int previousDegree;
    private int indicatorOffset = dpToPx(10);
    private int indicatorSize;
    /**
     * Updated by formatSpeedWithUnit and drawn in onDraw.
     */
    private String speedText = "0";
    private String unitText = "Mb/s";

    private Paint.FontMetrics fontMetrics;

    /**
     * Created lazily on the first setSpeed and reused afterwards, so its duration stays at the
     * value from that first call.
     */
    private ObjectAnimator animator;
    private RectF arcRect;
    private RectF outerRect;
    private RectF indicatorRect;
    private PathDashPathEffect dashEffect;
    private int shadowRadius;
    private final Paint arcPaint;
    private final Paint glowPaint;
    private final Paint needlePaint;
    private final Bitmap indicatorBitmap;
    private final Paint indicatorPaint;
    private final Paint textPaint;

    public NetSpeedTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpeedTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setColor(Color.WHITE);
        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.WHITE);
        needlePaint.setStrokeWidth(needleWidth);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorBitmap = getBitmap();
    }

    /**
     * Rounds half up. For example, at density 1.5, 6 dp becomes 9.5 and truncates to 9 px.
     */
    private int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }


    /**
     * Decodes the full bitmap once; onDraw scales it into indicatorRect.
     */
    private Bitmap getBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getResources(), R.drawable.speed_indicator, options);
    }

    /**
     * Converts bytes to megabits by multiplying by 8 and dividing by 1,048,576, switching to Gb/s
     * from 1024 Mb/s upward. For example, 131,072 bytes becomes 1.0 and returns "1_Mb/s". It also
     * stores both parts for the centre text.
     */
    public String formatSpeedWithUnit(long speedBytes) {
        float speedBit = speedBytes * 8L;
        float speedMB = speedBit / 1048576F;
        if (speedMB < 1024) {
            speedText = formatValue(speedMB);
            unitText = "Mb/s";
        } else {
            speedText = formatValue(speedMB / 1024);
            unitText = "Gb/s";
        }
        return speedText + "_" + unitText;
    }


    /**
     * The decimal count follows the rounded hundredths of the fraction. For example, 3.0 gives
     * "3", 12.5 gives "12.5" and 2.346 gives "2.35". In 1.996, the hundredths round to 100, so the
     * result is "2".
     */
    public String formatValue(float value) {
        int hundredths = Math.round((value - (int) value) * 100);
        if (hundredths % 100 == 0) {
            return String.format(Locale.CHINA, "%.0f", value);
        } else if (hundredths % 10 == 0) {
            return String.format(Locale.CHINA, "%.1f", value);
        } else {
            return String.format(Locale.CHINA, "%.2f", value);
        }
    }

    /**
     * Sets the target degree and text at once, then animates the needle from previousDegree to the
     * target over the given duration in milliseconds.
     */
    public void setSpeed(long speedBytes, long duration) {
        degree = speedToDegree(speedBytes);
        formatSpeedWithUnit(speedBytes);
        if (animator == null) {
            // ObjectAnimator finds setDegree by the property name "degree", so renaming setDegree
            // would stop the needle from moving.
            animator = ObjectAnimator.ofInt(this, "degree", new int[]{previousDegree, degree});
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
        } else {
            animator.setIntValues(previousDegree, degree);
        }
        previousDegree = degree;
        animator.start();
    }

    /**
     * Also writes the degree field as a side effect. Mb/s over 100 is scaled to 270 degrees and
     * clamped there.
     */
    public int speedToDegree(long speedBytes) {
        long speedBit = speedBytes * 8L;
        // speedBit / 1048576L is long division, so the fraction is dropped before the float
        // conversion. For example, 100,000 bytes gives 0, and 1,310,720 bytes gives 10, which maps
        // to 27 degrees.
        float speedMB = speedBit / 1048576L;
        // The threshold is 100/270 Mb/s, the speed worth one degree. Because speedMB is a whole
        // number here, only 0 falls below it.
        if (speedMB < 0.37037036f) {
            degree = 0;
        } else {
            degree = (int) (speedMB / maxDegreeSpeed * 270);
        }
        // For example, 200 Mb/s would give 540 degrees and is clamped to 270.
        if (degree > 270) {
            degree = 270;
        }
        return degree;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Draws in layer order: track, blue arc, ticks, centre circle, indicator, texts, then the
     * rotated needle on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // backdrop
        arcPaint.setColor(trackColor);
        arcPaint.setStrokeWidth(ringStrokeWidth);
        canvas.drawArc(outerRect, 135f, 270f, false, arcPaint);
        // progress
        arcPaint.setColor(progressColor);
        arcPaint.setStrokeWidth(thinStrokeWidth);
        canvas.drawArc(outerRect, 135f, 270f, false, arcPaint);
        // backdrop scale
        arcPaint.setColor(Color.WHITE);
        // The dash effect must be cleared after the tick arc, otherwise the track and blue arc of
        // the next frame would also be dashed.
        arcPaint.setPathEffect(dashEffect);
        canvas.drawArc(arcRect, 135f, 270f, false, arcPaint);
        // clear the dash effect
        arcPaint.setPathEffect(null);
        // inner shadow and background
        glowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawCircle(viewSize / 2f, viewSize / 2f, radius, glowPaint);
        // indicator bitmap
        canvas.drawBitmap(indicatorBitmap, null, indicatorRect, indicatorPaint);
        // central text
        textPaint.setTextSize(dpToPx(29));
        textPaint.setColor(speedTextColor);
        textPaint.setStrokeWidth(dpToPx(1));

        fontMetrics = textPaint.getFontMetrics();
        // Half of ascent plus descent is negative, so subtracting it moves the baseline down and
        // centres the text vertically on the view centre.
        float offsetY = (fontMetrics.ascent + fontMetrics.descent) / 2;
        float baseline = viewSize / 2f - offsetY;
        canvas.drawText(speedText, viewSize / 2f, baseline, textPaint);

        textPaint.setTextSize(dpToPx(16));
        textPaint.setColor(unitTextColor);
        textPaint.setStrokeWidth(0);

        fontMetrics = textPaint.getFontMetrics();
        // Centres the unit text on the point midway between the centred text's baseline and the
        // bottom of the inner circle, at centre plus radius.
        baseline = (viewSize / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2 + viewSize / 2f + radius) / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        canvas.drawText(unitText, viewSize / 2f, baseline, textPaint);

        // needle line
        canvas.save();
        // Rotating the canvas clockwise by degree around the centre lets the needle always be
        // drawn at the 135 degree start angle; save and restore keep the rotation off later draws.
        canvas.rotate(degree, viewSize / 2f, viewSize / 2f);

        float startX = (float) (radius * Math.cos(135d / 180d * Math.PI)) + viewSize / 2f;
        float startY = (float) (radius * Math.sin(135d / 180d * Math.PI)) + viewSize / 2f;

        // The needle ends 4 dp inside the midline of the track ring.
        float endX = (float) ((viewSize / 2f - ringStrokeWidth / 2f - dpToPx(4)) * Math.cos(135d / 180d * Math.PI)) + viewSize / 2f;
        float endY = (float) ((viewSize / 2f - ringStrokeWidth / 2f - dpToPx(4)) * Math.sin(135d / 180d * Math.PI)) + viewSize / 2f;

        canvas.drawLine(startX, startY, endX, endY, needlePaint);
        canvas.restore();
    }

    /**
     * Always measures a square: 200 dp when neither side is exact, the smaller side when both are,
     * otherwise the exact side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(defaultSize, defaultSize);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(size, size);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(height, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is used, which relies on onMeasure having made the view square.
        viewSize = w;
        // Inset by half the stroke width so the wide track stays inside the view bounds.
        outerRect = new RectF(
                ringStrokeWidth / 2f,
                ringStrokeWidth / 2f,
                viewSize - ringStrokeWidth / 2f,
                viewSize - ringStrokeWidth / 2f
        );
        RectF dashRect = new RectF(0, 0, dashWidth, dashHeight);
        // Grown by half a tick height around outerRect to position the tick scale against the
        // ring.
        arcRect = new RectF(
                ringStrokeWidth / 2f - dashHeight / 2f,
                ringStrokeWidth / 2f - dashHeight / 2f,
                viewSize - ringStrokeWidth / 2f + dashHeight / 2f,
                viewSize - ringStrokeWidth / 2f + dashHeight / 2f
        );

        PathMeasure pathMeasure = new PathMeasure();
        Path temp = new Path();
        temp.addArc(arcRect, 135f, 270f);
        pathMeasure.setPath(temp, false);
        float arcLength = pathMeasure.getLength();
        temp.reset();

        temp.addRect(dashRect, Path.Direction.CW);
        // The spacing is (arc length - tick width) / 40, so ticks land at 41 positions, the last
        // ending exactly at the arc's end. For example, a length of 500 and a tick width of 3 give
        // a spacing of 12.425.
        dashEffect = new PathDashPathEffect(temp, (arcLength - dashWidth) / dashCount, 0, PathDashPathEffect.Style.ROTATE);

        // For example, a view size of 550 gives a radius of 100.
        radius = (int) (viewSize / 5.5);
        // At density 1, with a ring of 40 and a thin stroke of 20 on a 550 px view, this gives 275
        // - 40 - 30 = 205.
        shadowRadius = viewSize / 2 - ringStrokeWidth - (ringStrokeWidth - thinStrokeWidth / 2);
        indicatorSize = radius / 3;
        // The indicator is centred horizontally, with its top indicatorOffset below the top of the
        // inner circle. For example, a radius of 100 and an offset of 10 give a 33 px square from
        // centre - 90 to centre - 57.
        indicatorRect = new RectF(
                viewSize / 2f - indicatorSize / 2f,
                viewSize / 2f - radius + indicatorOffset,
                viewSize / 2f + indicatorSize / 2f,
                viewSize / 2f - radius + indicatorOffset + indicatorSize
        );
    }

    /**
     * Property setter called by the ObjectAnimator on each frame; invalidate schedules the redraw.
     */
    public void setDegree(int degree) {
        this.degree = degree;
        invalidate();
    }
}
