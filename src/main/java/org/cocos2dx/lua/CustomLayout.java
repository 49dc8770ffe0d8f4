/*
 * Builds a FrameLayout holding one inflated splash view.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenritec.pinyin.R;

public class CustomLayout extends FrameLayout {
    @SuppressLint("InflateParams")
    public CustomLayout(Context context,String sdkChanel) {
        super(context,null);

        LayoutInflater inflater = LayoutInflater.from(context);
        // getResId ignores the channel and always returns the same layout; inflating with a null
        // root drops the file's root layout params, so addView applies FrameLayout defaults.
        View view = inflater.inflate(getResId(sdkChanel),null);

        this.addView(view);
    }


    public int getResId(String sdkChannel){
        return R.layout.splash_fragment;
    }
}
