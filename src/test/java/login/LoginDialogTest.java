/*
 * Checks the confirm dialog activity. A CancelListener is placed in CancelCallbackHolder before
 * the dialog is built, and the title comes from the title_text extra. With no content text given,
 * the content view must be gone. Tapping confirm and then cancel must record only "confirm", leave
 * the holder empty and finish the dialog.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenritec.sdk.module.account.R;
import com.zenritec.sdk.module.account.dialog.IHLoginDialogActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callback2.CancelListener;
import dialogholder.CancelCallbackHolder;

/** The SDK's confirm dialog answers the listener its opener left in CancelCallbackHolder, once. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    @Test
    public void confirmAnswersTheHeldListenerAndClearsIt() {
        // The host activity serves as the Context for the dialog's intent.
        AppActivity host = Robolectric.buildActivity(AppActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        CancelCallbackHolder.setCallback(new CancelListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        Intent intent = new Intent(host, IHLoginDialogActivity.class).putExtra("title_text", "Log out?");
        IHLoginDialogActivity dialog = Robolectric.buildActivity(IHLoginDialogActivity.class, intent).setup().get();
        assertEquals("Log out?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The intent gives no content text, and the content view must then be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_content).getVisibility());

        dialog.findViewById(R.id.btn_confirm).performClick();
        // Cancel is tapped after confirm, so the list proves the listener was answered once. The
        // holder is already empty by then.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(List.of("confirm"), answers);
        assertNull(CancelCallbackHolder.getCallback());
        assertTrue(dialog.isFinishing());
    }
}
