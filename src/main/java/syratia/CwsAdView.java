/*
 * A plain View that fills its parent and draws nothing. Because it is not clickable and sets no
 * listeners, its onTouchEvent returns false, so touches fall to the views under it.
 */
package syratia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * The layer over a full-screen splash of position type 130: it covers the splash and passes every
 * touch through to it.
 */
public class CwsAdView extends View {

    public CwsAdView(Context context, AdSourceConfigBase config) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(false);
    }
}
