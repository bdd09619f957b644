/*
 * Loads a picture from a URL into itself through Glide, optionally cropped to fill the view and
 * rounded by a stored corner radius.
 */
package syratia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * An ImageView that loads its picture from a URL, with rounded corners when a radius is set.
 */
public class UrlImageView extends ImageView {

    /**
     * Read only inside setImageByUrl, so a change applies to the next load and not to the picture
     * already shown.
     */
    private int roundRadius;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radius in px for the next {@link #setImageByUrl}; 0 for square corners.
     */
    public void setRoundRadius(int radius) {
        roundRadius = radius;
    }

    public void setImageByUrl(String url) {
        RequestOptions options = new RequestOptions();
        // A radius of 0 or below sends plain options, so Glide applies no crop or rounding.
        if (roundRadius > 0) {
            // CenterCrop runs first, so the corners are rounded on the cropped picture that fills
            // the view, not on the original.
            options = options.transforms(new CenterCrop(), new RoundedCorners(roundRadius));
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }
}
