/*
 * A plain FrameLayout root for a self-rendered ad; it adds nothing of its own to FrameLayout.
 */
package syratia;

import android.content.Context;
import android.widget.FrameLayout;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * The root a self-rendered mediated ad is drawn in; the template's own layout goes inside.
 */
public class AdContainerView extends FrameLayout {

    public AdContainerView(Context context, AdSourceConfigBase config) {
        super(context);
    }
}
