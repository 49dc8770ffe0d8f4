package com.zenritec.sdk.lib.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's full-screen pages: a title bar above the page's layout
 * (getContentViewLayoutId), a loading indicator over it until setPageStatus(0), and back presses
 * routed to onCustomBackPressed.
 */
public abstract class IHSDKTaskActivity extends FragmentActivity {
    private TextView toolbar;
    private ProgressBar loadingView;

    public abstract int getContentViewLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(supportWindowSafeInset());
        toolbar = new TextView(this);
        toolbar.setText(getTitle());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout page = new FrameLayout(this);
        getLayoutInflater().inflate(getContentViewLayoutId(), page, true);
        loadingView = new ProgressBar(this);
        page.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    public View getToolbar() {
        return toolbar;
    }

    /** Whether the page keeps clear of the system bars and display cutouts. */
    public boolean supportWindowSafeInset() {
        return true;
    }

    /** 0: the page's content is shown; any other status shows the loading indicator. */
    public void setPageStatus(int status) {
        loadingView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
    }

    public void onCustomBackPressed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onCustomBackPressed();
    }
}
