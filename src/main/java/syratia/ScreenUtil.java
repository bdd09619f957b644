/*
 * Static helpers that read screen density, orientation and pixel sizes from the application
 * context's resources, and the status bar height from a system dimension resource.
 */
package syratia;

import com.qihoo.utils.ContextUtils;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * 屏幕密度（屏幕像素比）
     */
    public static double getDensity() {
        // The global context from ContextUtils is used, so no activity is needed, and the values
        // come from that context's resources.
        Context context = ContextUtils.getContext();
        Resources resources = context.getResources();
        return resources.getDisplayMetrics().density;
    }

    /**
     * 屏幕方向
     */
    public static int getOrientation() {
        return ContextUtils.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 屏幕窄边长度, 单位像素
     */
    public static int getShorterSide() {
        DisplayMetrics dm = ContextUtils.getContext().getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // This ignores orientation: for a 1080×2340 display it returns 1080 in both portrait and
        // landscape.
        return w_screen > h_screen ? h_screen : w_screen;
    }

    /**
     * 屏幕宽边长度, 单位像素
     */
    public static int getLongerSide() {
        DisplayMetrics dm = ContextUtils.getContext().getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // The counterpart of getShorterSide: for a 1080×2340 display it returns 2340 in either
        // orientation.
        return w_screen > h_screen ? w_screen : h_screen;
    }

    /**
     * 屏幕宽度, 单位像素
     */
    public static int getScreenWidth() {
        return ContextUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度, 单位像素
     */
    public static int getScreenHeight() {
        return ContextUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度, 单位像素; 0 when the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource does not exist. The check avoids calling
        // getDimensionPixelSize with 0, which would throw Resources.NotFoundException.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
