/*
 * Builds an alert through chained setters and shows it from one lazily created AlertDialog. A
 * button press hands its index either to the Lua function registered with setLuaListener (called
 * on the GL thread) or to PSNative, then dismisses the alert. The dismiss listener releases any
 * Lua function still held and tells the PSDialogListener.
 */
package org.cocos2dx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The alert that PSNative builds step by step: title, message, icon, then buttons one by one. A button press
 * hands {"buttonIndex":"i"} to the Lua listener (released after that one call), or to PSNative.onClickAlertButton
 * when there is none, and dismisses the alert.
 */
public class PSDialog {
    public interface PSDialogListener {
        void onDismiss(PSDialog dialog);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private final LinearLayout buttons;
    private AlertDialog dialog;
    /**
     * Lua function handle, where 0 means none. Whichever runs first, onClick or the dismiss
     * listener, releases it and resets it to 0.
     */
    private int luaListener;
    private PSDialogListener listener;

    public PSDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        // Buttons stack vertically in the dialog's custom view.
        this.buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        builder.setView(buttons);
    }

    public PSDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public PSDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public PSDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public PSDialog setIcon(Drawable icon) {
        builder.setIcon(icon);
        return this;
    }

    public PSDialog setLuaListener(int luaListener) {
        this.luaListener = luaListener;
        return this;
    }

    public PSDialog setListener(PSDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a button under the others; returns its index. */
    public int addAlertButton(String title) {
        // The index is the count of buttons already added, so the first button is 0 and the second
        // is 1.
        final int index = buttons.getChildCount();
        Button button = new Button(context);
        button.setText(title);
        button.setOnClickListener(v -> onClick(index));
        buttons.addView(button);
        return index;
    }

    private void onClick(int index) {
        if (luaListener != 0) {
            final int lua = luaListener;
            // Cleared before dismiss() below, so the dismiss listener sees 0 and does not release
            // the handle a second time.
            luaListener = 0;
            Map<String, String> map = new HashMap<>();
            map.put("buttonIndex", String.valueOf(index));
            final String json = new JSONObject(map).toString();
            // Lua is called on the GL thread, and the handle is released after its single call.
            PSNative.mContext.runOnGLThread(() -> {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua, json);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(lua);
            });
        } else {
            PSNative.onClickAlertButton(index);
        }
        // Dismisses after either path, which fires the dismiss listener.
        dismiss();
    }

    public void show() {
        // Created on the first show only; setter calls after that change the builder, not the
        // existing dialog.
        if (dialog == null) {
            dialog = builder.create();
            dialog.setOnDismissListener(d -> {
                // Here the alert closed without a button press (for example on cancel), so the
                // unused Lua function is released.
                if (luaListener != 0) {
                    final int lua = luaListener;
                    luaListener = 0;
                    PSNative.mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.releaseLuaFunction(lua));
                }
                if (listener != null) {
                    listener.onDismiss(this);
                }
            });
        }
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            // hide keeps the dialog for a later show and does not fire the dismiss listener.
            dialog.hide();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // False before the first show.
        return dialog != null && dialog.isShowing();
    }
}
