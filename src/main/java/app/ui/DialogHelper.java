/*
 * Builds and shows a blocking AlertDialog. buildDialogBuilder attaches only the buttons whose
 * title and listener are both present. showDialog then adds the title and message, disables
 * dismissal by outside touch and by Back, and shows the dialog. A failed show is logged, not
 * thrown.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenritec.sdk.lib.utils.LogUtils;

public class DialogHelper {

    public static AlertDialog.Builder buildDialogBuilder(Context ctx, String dialogTitle, String negativeBtnTitle,
                                   DialogInterface.OnClickListener negativeBtn, String positiveBtnTitle,
                                   DialogInterface.OnClickListener positiveBtn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The title must be non-empty and the listener non-null; otherwise the button is left out.
        if (!TextUtils.isEmpty(positiveBtnTitle) && positiveBtn != null) {
                builder.setPositiveButton(positiveBtnTitle, positiveBtn);
        }
        if (!TextUtils.isEmpty(negativeBtnTitle) && negativeBtn != null) {
            builder.setNegativeButton(negativeBtnTitle, negativeBtn);
        }
        return builder;
    }

    public static Dialog showDialog(Context ctx, String dialogTitle, String dialogContent, String negativeBtnTitle,
                                    DialogInterface.OnClickListener negativeBtn, String positiveBtnTitle,
                                    DialogInterface.OnClickListener positiveBtn) {
        AlertDialog.Builder builder = buildDialogBuilder(ctx, dialogTitle, negativeBtnTitle, negativeBtn, positiveBtnTitle, positiveBtn);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogContent);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back, and outside touches are also blocked, so the
                // dialog closes only through its buttons. Other keys get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;// 不响应Back 事件
            }
        });
        // Exceptions from show, such as an invalid window token, are logged, and the dialog is
        // still returned, possibly unshown.
        try{
            dialog.show();
        }catch (Throwable e){
            LogUtils.d("mspl", "showDialog ", e);
        }
        return dialog;

    }
}
