package com.alvenex.zhangjinggao.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenex.zhangjinggao.R;

/**
 * The title bar of the native screens: a back button (id title_left_back) on the left and the
 * title in the middle.
 */
public class TitleView extends RelativeLayout {

    private final TextView leftBackImageTv;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        leftBackImageTv = findViewById(R.id.title_left_back);
    }

    public TextView getLeftBackImageTv() {
        return leftBackImageTv;
    }
}
