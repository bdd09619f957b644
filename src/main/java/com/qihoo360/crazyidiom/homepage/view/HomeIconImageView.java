/*
 * Compound home-screen icon built from XML. It inflates its own layout, then reads a title and an
 * icon resource from styled attributes and shows them in a text view and an image view. The image
 * view is exposed so callers can change it later.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

public class HomeIconImageView extends FrameLayout {

    private ImageView imageView;

    public HomeIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindAttributes(attrs);
    }

    private void bindAttributes(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.A0, this, true);
        imageView = (ImageView) findViewById(R.id.U1);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.l0);
        String title = typedArray.getString(R.styleable.l0_homeIconTitle);
        // Falls back to the default drawable when the XML omits the icon attribute.
        int iconId = typedArray.getResourceId(R.styleable.l0_homeIcon, R.drawable.T);
        imageView.setImageResource(iconId);
        TextView textView = (TextView) findViewById(R.id.V1);
        textView.setText(title);

        typedArray.recycle();
    }

    public ImageView getImageView() {
        return imageView;
    }
}
