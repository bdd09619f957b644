/*
 * Single barrage entry showing a round avatar and a sentence congratulating a user on a cash
 * withdrawal, with the nickname and the amount highlighted. setData keeps the item for getData,
 * builds the text, starts the avatar load and measures the view so the barrage can size and time
 * it.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.model.RewardListResponse;
import com.qihoo360.crazyidiom.common.ui.GlideCircleTransformWithBorder;

import java.text.DecimalFormat;

/**
 * 大家正在兑奖（弹幕）
 */
public class WithDrawalItemView extends FrameLayout {
    private View rootView;
    private TextView titleView;
    private ImageView avatarView;
    private BitmapTransformation placeholderTransform;
    private BitmapTransformation circleTransform;
    private RewardListResponse.RewardItem itemData;

    public WithDrawalItemView(Context context) {
        this(context, null);
    }

    public WithDrawalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithDrawalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.B0, this);
        titleView = (TextView) rootView.findViewById(R.id.q6);
        avatarView = (ImageView) rootView.findViewById(R.id.a);
        placeholderTransform = new CenterCrop();
        circleTransform = new GlideCircleTransformWithBorder(getContext(), 1, getResources().getColor(R.color.n));
    }

    public RewardListResponse.RewardItem getData() {
        return itemData;
    }

    public void setData(RewardListResponse.RewardItem data) {
        this.itemData = data;
        if (data != null) {
            // amount is parsed as whole cents and shown with two decimals, so "150" becomes 1.50;
            // a non-integer string throws NumberFormatException.
            String formatMoney = new DecimalFormat("0.00").format(Integer.parseInt(data.amount) / 100.0f);
            String user = data.nickName;
            String content = "恭喜" + user + "成功提现" + formatMoney + "元";

            SpannableString spannableString = new SpannableString(content);
            // Offsets follow the fixed two-character prefix and four-character infix. With
            // nickname Tom and 1.50, the 14-character text highlights Tom at 2–5 and 1.50 at 9–13,
            // and the last character stays unstyled.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 2, 2 + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 2 + user.length() + 4, content.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
            // 加载头像
            Glide.with(getContext()).asBitmap().load(data.avatar).apply(new RequestOptions().transforms(placeholderTransform, circleTransform).placeholder(R.drawable.N)).into(avatarView);

            // Zero specs are UNSPECIFIED, so the view measures at its content size before layout,
            // which the barrage needs for its layout params.
            measure(0, 0);
        }
    }
}
