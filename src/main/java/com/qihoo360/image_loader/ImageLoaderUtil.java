/*
 * Static helpers that load images into views and window backgrounds through Glide. load and
 * loadSized lead into loadRounded, which passes UrlImageView instances to that view's own URL
 * loader, sends .gif URLs on Lollipop and later to loadGif, and otherwise loads a bitmap with a
 * grey placeholder and optional size and rounding. loadFragmentResource and setWindowBackground
 * fit their results to the screen. init sets up Glide with the module defaults.
 */
package com.qihoo360.image_loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import syratia.UrlImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoaderUtil {

    /**
     * Starts Glide with the app's module options (no generated module registers them).
     */
    public static void init(Context context) {
        GlideBuilder builder = new GlideBuilder();
        new BaseAppGlideModule().applyOptions(context, builder);
        Glide.init(context, builder);
    }

    public static void loadFragmentResource(final Fragment fragment, final ImageView imageView, int resId) {
        final RequestOptions requestOptions = new RequestOptions().autoClone();
        // A SimpleTarget is used instead of into(imageView) because the view's layout size has to
        // be changed to match the loaded bitmap's proportions.
        Glide.with(fragment)
                .asBitmap()
                .load(resId)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        DisplayMetrics dm = fragment.getResources().getDisplayMetrics();
                        imageView.setImageBitmap(bitmap);
                        int srcWidth = bitmap.getWidth();
                        int srcHeight = bitmap.getHeight();
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = dm.widthPixels;
                        // Keeps the bitmap's aspect ratio at full screen width: a 1080 px screen
                        // and a 540 by 300 bitmap give 1080 * 300 / 540 = 600. Multiplying before
                        // dividing keeps integer precision.
                        layoutParams.height = layoutParams.width * srcHeight / srcWidth;
                        imageView.setLayoutParams(layoutParams);
                    }
                });
    }

    private static void loadGif(final ImageView imageView, String url, int width, int height) {
        RequestOptions requestOptions = new RequestOptions();
        // A zero in either dimension leaves the size unset, and Glide then sizes to the target
        // view.
        if(width!=0 && height != 0){
            requestOptions.override(width, height);
        }
        // 半透明灰色占位图
        ColorDrawable drawable = new ColorDrawable(0x99E8E8E8);
        requestOptions.centerInside();
        requestOptions.placeholder(drawable);
        requestOptions.centerInside();
        // DATA stores the source bytes on disk rather than decoded frames.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        requestOptions.autoClone();
        Glide.with(imageView.getContext())
                .asGif()
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 加载原始尺寸图片，占位图在内部统一设置
     */
    public static void load(ImageView imageView, String url) {
        loadSized(imageView, url, 0, 0);
    }

    /**
     * 加载图片，cornerRadius 大于 0 时转为圆角
     *
     * @param url          网址
     * @param imageView    the ImageView you want to load image into  图片的控件
     * @param cornerRadius 圆角的大小
     */
    public static void loadRounded(ImageView imageView, String url, int width, int height, int cornerRadius) {

        // A null or empty URL returns before the view is touched, so the view keeps whatever it
        // already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Context context = imageView.getContext();

        // UrlImageView handles loading and rounding itself; width and height are not passed on in
        // this branch.
        if(imageView instanceof UrlImageView) {
            final UrlImageView iv = (UrlImageView) imageView;
            iv.setRoundRadius(cornerRadius);
            iv.setImageByUrl(url);
        } else {
            try {
                // Only a URL ending in .gif (in any case) on API 21 or later takes the GIF path,
                // and that path ignores cornerRadius. Older devices take the bitmap branch below.
                if (url.toLowerCase().endsWith(".gif") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadGif(imageView, url, width, height);
                } else {
                    // 半透明灰色占位图
                    ColorDrawable drawable = new ColorDrawable(0x99E8E8E8);
                    RequestOptions requestOptions = new RequestOptions();
                    if (width != 0 && height != 0) {
                        requestOptions.override(width, height);
                    }
                    requestOptions.placeholder(drawable);
                    // CenterCrop runs before RoundedCorners, so corners are cut on the cropped
                    // image. With a radius of 0 or less, neither transform is added.
                    if (cornerRadius > 0) {
                        requestOptions.transforms(new CenterCrop(),
                                new RoundedCorners(cornerRadius));
                    }

                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .apply(requestOptions)
                            .into(imageView);
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError while starting the load makes Glide trim its caches instead
                // of crashing; the image is not retried.
                Glide.get(context).onLowMemory();
            }
        }
    }

    public static void loadSized(ImageView imageView, String url, int width, int height) {
        loadRounded(imageView, url, width, height, 0);
    }

    public static void loadWithoutPlaceholder(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * 给Activity设置窗口背景图片
     *
     * @param backgroundResId 本地用于展示的背景资源文件
     */
    public static void setWindowBackground(final Activity activity, int backgroundResId) {

        Drawable drawable = activity.getResources().getDrawable(backgroundResId);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (drawable == null) {
            return;
        }

        int srcWidth = drawable.getIntrinsicWidth();
        int srcHeight = drawable.getIntrinsicHeight();

        // 按屏幕宽高比计算图片需要的高度
        int realHeight = dm.heightPixels * srcWidth / dm.widthPixels;
        // realHeight is the height the image needs to match the screen's shape at its own width: a
        // 1080 by 1920 screen and a 720 px wide image give 1920 * 720 / 1080 = 1280. A taller
        // image is cropped from the top-left to that height, and any failure, such as a drawable
        // that is not a BitmapDrawable, leaves the background unchanged.
        if (realHeight > 0 && realHeight < srcHeight) {
            try {// 高度小，可以裁剪的情况
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, realHeight);
                activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), resizedBitmap));
            } catch (Throwable t) {
            }
        } else if (realHeight == srcHeight) {
            // An exact match means the drawable already has the screen's shape, so it is used as
            // is.
            activity.getWindow().setBackgroundDrawable(drawable);
        } else {
            // Shorter images, and a non-positive realHeight, are loaded by Glide scaled to the
            // screen size.
            RequestOptions requestOptions = new RequestOptions()
                    .autoClone()
                    .override(dm.widthPixels, dm.heightPixels);
            Glide.with(activity)
                    .load(backgroundResId)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The load finishes later, so an activity that is already finishing
                            // does not get a background set on its window.
                            if(!activity.isFinishing()) {
                                activity.getWindow().setBackgroundDrawable(resource);
                            }
                        }
                    });
        }
    }

}
