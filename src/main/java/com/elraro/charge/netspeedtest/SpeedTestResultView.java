/*
 * Compound row that inflates a title, value and unit layout into itself, with the title and unit
 * read from XML attributes. setContent shows real text in the primary colour or a grey "- -"
 * placeholder, and setUnitText replaces the unit.
 */
package com.elraro.charge.netspeedtest;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.charge.R;

public class SpeedTestResultView extends LinearLayout {
    private TextView valueView;
    private TextView unitView;
    private final String title;
    private final String unitLabel;

    public SpeedTestResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedTestResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedTestResultView);
        title = typedArray.getString(R.styleable.SpeedTestResultView_title);
        unitLabel = typedArray.getString(R.styleable.SpeedTestResultView_unit);
        // The TypedArray must be recycled after reading, and both strings are copied out before
        // that.
        typedArray.recycle();
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_speed_test_result, this);
        TextView labelView = findViewById(R.id.result_title);
        valueView = findViewById(R.id.result_value);
        unitView = findViewById(R.id.result_unit);
        // Starts every instance in placeholder styling until real content arrives.
        setContent("");
        labelView.setText(title);
        unitView.setText(unitLabel);
    }

    public void setContent(String rawContent) {
        // Null, empty and the literal "- -" all produce the placeholder colour, so callers can
        // pass "- -" to reset a value.
        if (!TextUtils.isEmpty(rawContent) && !"- -".equals(rawContent)) {
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
            valueView.setText(rawContent);
        } else {
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_placeholder));
            valueView.setText("- -");
        }
    }

    public void setUnitText(String unit) {
        unitView.setText(unit);
    }
}
