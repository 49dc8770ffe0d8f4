/*
 * Wraps each subclass's layout in a vertical LinearLayout under a Toolbar built in code, and sets
 * that as the content view in onCreate. The toolbar is created there, so getToolbar returns null
 * before onCreate runs.
 */
package com.zenritec.sdk.lib.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the SDK's pages: a toolbar above the page's own layout (getContentViewLayoutId).
 */
public abstract class IHSDKActivity extends AppCompatActivity {
    private Toolbar toolbar;

    public abstract int getContentViewLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getContentViewLayoutId() != 0) {
            // attachToRoot true places the layout under the toolbar with LinearLayout params. A
            // layout id of 0 leaves only the toolbar.
            LayoutInflater.from(this).inflate(getContentViewLayoutId(), root, true);
        }
        setContentView(root);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: the caller's chosen type is not verified here, so a wrong type
        // fails with ClassCastException where the result is used.
        return (T) super.findViewById(id);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Hides the status bar. */
    public void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Whether the page keeps clear of the display cutout (the notch). */
    public boolean supportWindowSafeInset() {
        return true;
    }
}
