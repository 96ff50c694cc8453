/*
 * Title bar that inflates its own layout and finds its three buttons by resource name. Owners
 * attach click handlers through setListeners. setRed both stores the red flag and swaps the dot
 * drawable on the middle button.
 */
package com.netease.unisdk.gmbridge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.unisdk.gmbridge.utils.ResourceUtils;

/**
 * 页面顶部的标题栏: 左, 中(我的问题, 可显示红点), 右三个按钮
 */
public class TitleBar extends LinearLayout {
    private final Button leftButton;
    private final Button middleButton;
    private final Button rightButton;
    private boolean red;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this LinearLayout, so the
        // findViewById calls below search them; a call returns null if its name is missing.
        LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "unigm_title_bar", "layout"), this, true);
        leftButton = findViewById(ResourceUtils.getResId(context, "unigm_title_left", "id"));
        middleButton = findViewById(ResourceUtils.getResId(context, "unigm_title_middle", "id"));
        rightButton = findViewById(ResourceUtils.getResId(context, "unigm_title_right", "id"));
    }

    public void setListeners(OnClickListener left, OnClickListener middle, OnClickListener right) {
        leftButton.setOnClickListener(left);
        middleButton.setOnClickListener(middle);
        rightButton.setOnClickListener(right);
    }

    /**
     * 显示或隐藏"我的问题"按钮上的红点
     */
    public void setRed(boolean red) {
        this.red = red;
        // A drawable id of 0 clears the slot, so turning red off removes the dot; the dot sits in
        // the right-hand slot.
        int dot = red ? ResourceUtils.getResId(getContext(), "unigm_red_dot", "drawable") : 0;
        middleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, dot, 0);
    }

    /**
     * Reports the last value given to setRed, not what is currently drawn.
     */
    public boolean isRed() {
        return red;
    }

    public void hide() {
        setVisibility(GONE);
    }
}
