/*
 * Wraps a title bar view. The constructor looks up the title text and both icons by id once, and
 * each setter changes one of them and returns this, so calls can be chained.
 */
package com.mivivik.xmbcustomerapp.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivik.xmbcustomerapp.R;

/**
 * 通用标题栏：设置 titlebar 布局的标题文字和左右两个图标
 */
public class TitleBuilder {

    private TextView titleText;
    private ImageView leftImage;
    private ImageView rightImage;

    /**
     * The bar must contain all three ids; a missing one leaves its field null, and the matching
     * setter then throws.
     */
    public TitleBuilder(View titleBar) {
        titleText = (TextView) titleBar.findViewById(R.id.titlebar_tv);
        leftImage = (ImageView) titleBar.findViewById(R.id.titlebar_iv_left);
        rightImage = (ImageView) titleBar.findViewById(R.id.titlebar_iv_right);
    }

    public TitleBuilder setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public TitleBuilder setLeftImage(int resId) {
        leftImage.setImageResource(resId);
        return this;
    }

    public TitleBuilder setRightImage(int resId) {
        rightImage.setImageResource(resId);
        return this;
    }
}
