/*
 * Tests the privacy centre on top of PrivacyTestApp, which starts the app with a local
 * BackendServer; LuaAnswers collects what bridge calls hand to Lua. The tests check the legal
 * links built from configuration, and the centre's rows with a push-agreement switch backed by the
 * server's push_agree store. They also check a permission switch that follows the granted state,
 * the personal information list handing a chosen action to Lua, and failures reaching the callers
 * as code and message.
 */
package com.zenritec.sdk.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.module.privacy.ui.center.IHPortraitPrivacyCenterActivity;
import com.zenritec.sdk.module.privacy.ui.personalinformationlist.IHPortraitPersonalInformationListActivity;
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView;

import org.cocos2dx.lua.ZenriTecAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import app.account.callback.SuccessListener;
import backend.BackendServer;
import host.LuaAnswers;
import personalinfotype.PersonalInfoListType;
import privacycallback.PrivacyStatusCallback;

@RunWith(RobolectricTestRunner.class)
public class PrivacyCentreTest {
    /**
     * A fresh helper for each test instance. setUp and tearDown start and stop it around every
     * test, so no backend state carries over.
     */
    private final PrivacyTestApp app = new PrivacyTestApp();

    @Before
    public void setUp() throws Exception {
        app.start();
        LuaAnswers.clear();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void legalLinksCarryTheAppIdAndLanguage() {
        PrivacyComponent privacy = PrivacyComponent.getComponent();
        // The bridge gives the cn form of the link, while getPrivacyUrl(true) switches to another
        // path and to lang en. Both carry the same appid.
        assertEquals("https://www.company.example/new_privacy.html?appid=10001&lang=cn", ZenriTecAndroid.privacyURL());
        assertEquals("https://www.company.example/oversea/privacy.html?appid=10001&lang=en", privacy.getPrivacyUrl(true));
        assertTrue(ZenriTecAndroid.termsURL().endsWith("?appid=10001&lang=cn"));
        assertTrue(ZenriTecAndroid.thirdSDKPrivacyURL().startsWith("https://www.company.example/privacy/third.html?"));
        assertEquals("https://beian.miit.gov.cn", ZenriTecAndroid.beianURL());
        assertFalse(ZenriTecAndroid.thirdSDKPrivacyURLTitle().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ih_privacy_personal_information_list_title),
                ZenriTecAndroid.personalInformationListTitle());
    }

    @Test
    public void privacyCentreReportsTheOpenedEntryAndKeepsThePushAgreement() throws Exception {
        // The user info JSON is passed on unchanged as the user_info extra. 3 is the Lua callback
        // that hears which entry was opened.
        ZenriTecAndroid.showPrivacyCenterWithUserInfo("{\"uid\":\"7\"}", 1, 3);
        Intent intent = PrivacyTestApp.nextStarted();
        assertEquals(IHPortraitPrivacyCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"uid\":\"7\"}", intent.getStringExtra("user_info"));

        IHPortraitPrivacyCenterActivity centre =
                Robolectric.buildActivity(IHPortraitPrivacyCenterActivity.class, intent).setup().get();
        LinearLayout list = centre.findViewById(R.id.privacy_center_list);
        // The first row is the privacy policy. A click reports its type to callback 3 and starts a
        // further page.
        list.getChildAt(0).performClick();
        assertEquals("IHPrivacyTypePrivacyPolicy",
                new JSONObject(LuaAnswers.await(3).value).getString("privacy_type"));
        assertNotNull(PrivacyTestApp.nextStarted());

        // The push agreement switch shows the server's answer (not agreed), and a tap agrees.
        SwitchCompat push = (SwitchCompat) ((PrivacyCenterItemView) list.getChildAt(list.getChildCount() - 1))
                .getOperationView();
        // The switch is only enabled once the server's status has arrived, so waiting for enabled
        // means waiting for that answer.
        PrivacyTestApp.waitFor(push::isEnabled);
        assertFalse(push.isChecked());
        push.performClick();
        // A tap sends the agreement, and the server records the value 1 under the key device.
        PrivacyTestApp.waitFor(() -> app.backend.store("push_agree").containsKey("device"));
        assertEquals(1, app.backend.store("push_agree").get("device"));

        AtomicReference<Boolean> agreed = new AtomicReference<>();
        // The status is read back from the server, so it reflects the agreement just sent.
        PrivacyComponent.getComponent().queryPushStatus(new PrivacyStatusCallback() {
            public void onSuccess(boolean value) {
                agreed.set(value);
            }

            public void onFailure(int code, String message) {
            }
        });
        PrivacyTestApp.waitFor(() -> agreed.get() != null);
        assertEquals(Boolean.TRUE, agreed.get());
    }

    @Test
    public void permissionSwitchFollowsTheGrant() {
        ActivityController<IHPortraitPrivacyCenterActivity> controller =
                Robolectric.buildActivity(IHPortraitPrivacyCenterActivity.class).setup();
        LinearLayout list = controller.get().findViewById(R.id.privacy_center_list);
        list.getChildAt(5).performClick(); // the first permission row: the camera
        // The permission detail page opens through the looper, so it must be idled before the item
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyCenterItemView item = controller.get().findViewById(R.id.zenritec_sdk_privacy_center_auth_detail_item);
        SwitchCompat camera = (SwitchCompat) item.getOperationView();
        assertFalse(camera.isChecked());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // The switch reads the grant again on resume, so the activity is paused and resumed after
        // granting.
        controller.pause().resume();
        assertTrue(camera.isChecked());
    }

    @Test
    public void personalInformationListHandsTheChosenActionBack() throws Exception {
        // Lua gets the chosen action's ordinal as the code.
        ZenriTecAndroid.showPersonalInformationListWithOrientation(1, 4);
        Intent intent = PrivacyTestApp.nextStarted();
        assertEquals(IHPortraitPersonalInformationListActivity.class.getName(), intent.getComponent().getClassName());

        IHPortraitPersonalInformationListActivity page =
                Robolectric.buildActivity(IHPortraitPersonalInformationListActivity.class, intent).setup().get();
        RecyclerView userBase = page.findViewById(R.id.rv_user_base);
        // The list has no child rows until it is measured and laid out.
        userBase.measure(0, 0);
        userBase.layout(0, 0, 1000, 2000);
        ViewGroup row = (ViewGroup) userBase.getChildAt(0);
        row.findViewById(R.id.tv_content).performClick();
        // Lua's callback 4 receives the chosen action's ordinal as its code, and the page then
        // finishes.
        assertEquals(Integer.valueOf(PersonalInfoListType.IHPersonalInformationListTypeShowUserInfo.ordinal()),
                LuaAnswers.await(4).code);
        assertTrue(page.isFinishing());
    }

    @Test
    public void failuresReachTheCallers() throws Exception {
        // A wrong code from the privacy server reaches the push-status caller as code and message.
        app.backend.handle("/v1/push/agree", BackendServer.SignRule.NONE,
                call -> BackendServer.Reply.error(500, "busy"));
        String[] failure = new String[1];
        PrivacyComponent.getComponent().queryPushStatus(new PrivacyStatusCallback() {
            public void onSuccess(boolean agreed) {
                failure[0] = "success";
            }

            public void onFailure(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        PrivacyTestApp.waitFor(() -> failure[0] != null);
        assertEquals("500 busy", failure[0]);

        // No signed-in user: the data-sharing answer is refused without a request.
        FailMessage[] refused = new FailMessage[1];
        // No user is signed in in this fresh app, so onFail is called before the method returns,
        // with code -1. The server's data_sharing store stays empty because no request was sent.
        PrivacyComponent.getComponent().submitDataSharingAgreement(true, new SuccessListener() {
            public void onSuccess(ResultMessage result) {
            }

            public void onFail(FailMessage message) {
                refused[0] = message;
            }
        });
        assertEquals(-1, refused[0].getCode());
        assertTrue(app.backend.store("data_sharing").isEmpty());
    }
}
