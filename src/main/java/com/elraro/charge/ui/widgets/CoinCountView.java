/*
 * Shows a running coin total that is pushed to it rather than pulled. It inflates its layout,
 * keeps the text view from it and builds one observer. The observer is registered with the shared
 * CoinCountNotifier while the view is attached to a window and removed on detach. Each
 * notification rewrites the text with the new total.
 */
package com.elraro.charge.ui.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import syratia.CoinCountObserver;
import syratia.CoinCountNotifier;

import com.elraro.charge.R;
import com.elraro.charge.interfaces.ModuleMarker;

import java.util.HashMap;

public class CoinCountView extends ConstraintLayout implements ModuleMarker {

    private AppCompatTextView countText;

    /**
     * Created once in initView, so the instance added on attach is the same one removed on detach;
     * a fresh instance at either point would leave the registered one in the notifier.
     */
    private CoinCountObserver countListener;

    public CoinCountView(Context context) {
        this(context, null);
    }

    public CoinCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.charge_coin_count_view, this);
        countText = findViewById(R.id.R0);
        countListener = new CountListener();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Updates arrive only while the view is attached, and every attach is paired with the
        // removal in onDetachedFromWindow.
        CoinCountNotifier.getInstance().addObserver(countListener);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoinCountNotifier.getInstance().removeObserver(countListener);
    }

    /**
     * The map is ignored; the text changes only through the observer.
     */
    public void setData(HashMap<String, String> data) {
        // nothing to do
    }

    private class CountListener implements CoinCountObserver {

        @Override
        public void onCountChanged(int totalCount) {
            // The total is written as a plain decimal with no grouping or suffix, e.g. 1250 shows
            // as "1250".
            countText.setText(String.valueOf(totalCount));
        }
    }
}
