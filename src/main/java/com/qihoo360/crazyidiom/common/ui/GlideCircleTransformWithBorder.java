/*
 * A Glide transformation that crops an image to a centred circle and draws a coloured ring around
 * its edge. The border width and colour feed into hashCode, which drives both equals and the disk
 * cache key, so images made with different borders are cached separately.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideCircleTransformWithBorder extends BitmapTransformation {
    private Paint mBorderPaint;
    //边框宽度
    private float mBorderWidth;
    private int mBorderColor;

    public GlideCircleTransformWithBorder(Context context, int borderWidth, int basisColor) {
        // borderWidth is in dp and is scaled by the system display density into pixels, so 2 at
        // density 2.0 gives a 4-pixel stroke.
        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        this.mBorderColor = basisColor;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleTransformWithBorder) {
            GlideCircleTransformWithBorder blur = (GlideCircleTransformWithBorder) o;
            // Two instances count as equal when their hash codes match.
            return hashCode() == blur.hashCode();
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the class name with the pixel border width and the colour.
        return Util.hashCode(ID.hashCode(), Util.hashCode(Util.hashCode(mBorderWidth), mBorderColor));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The 4-byte hash is the only data written to the cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(hashCode()).array());
    }

    //用以生成Key
    private static final String ID = GlideCircleTransformWithBorder.class.getName();

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the output size comes from the source bitmap.
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        //直径
        int diameter = (int) (Math.min(source.getWidth(), source.getHeight()) - mBorderWidth / 2);
        int x = (source.getWidth() - diameter) / 2;
        int y = (source.getHeight() - diameter) / 2;
        //先裁剪成一个正方形的边长
        Bitmap squared = Bitmap.createBitmap(source, x, y, diameter, diameter);
        // Reuses a pooled bitmap of the right size when one is available, otherwise allocates a
        // new one.
        Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        //着色，一个圆形的shader，大小恰好和直径一致
        Paint paint = new Paint();
        // The shader is the same size as the square, so the circle maps one-to-one onto its
        // pixels.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = diameter / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderPaint != null) {
            //画边框
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        }
        return result;
    }
}
