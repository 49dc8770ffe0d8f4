/*
 * Shows a full-screen login prompt titled with the name of a benefit passed in the launch extras
 * as a parcelable BenefitModel. The benefit's name and a tip are set in language-specific text
 * sizes. The tip is either a fixed text or a count of the days left until expiry. The login button
 * closes the prompt and forwards to the login callback held by BenefitReceiver; the close icon
 * only dismisses it. A static flag tracks whether an instance is alive between onCreate and
 * onDestroy.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.model.BenefitModel;

import app.benefit.BenefitComponent;
import app.benefit.BenefitReceiver;

import statistics.StatisticsManager;

public class OneKeyLoginActivity extends IHSDKActivity {

    /**
     * Public and static so other code can check whether the prompt is showing. It is set in
     * onCreate, cleared in onDestroy and shared by all instances.
     */
    public static boolean isOneKeyLoginActivityShowing = false;

    private String TAG = OneKeyLoginActivity.class.getSimpleName();
    /**
     * Extras of the launching intent. When there are none, the title, tip and icon keep their
     * layout defaults while the buttons still work.
     */
    private Bundle mBundle;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_auth_one_key_login_activity;
    }

    @Override
    @Nullable
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOneKeyLoginActivityShowing = true;
        getToolbar().setVisibility(View.GONE);
        setFullScreen();
        ImageView appIconIV = (ImageView) findViewById(R.id.appIconIV);
        TextView title_tv_top = (TextView) findViewById(R.id.title_tv_top);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Read under the key supplied by BenefitComponent; a missing model leaves the views
            // unfilled.
            BenefitModel model = mBundle.getParcelable(BenefitComponent.getBenefitKey());
            if (model != null) {
                String problemName = "";
                // English uses the sp_14 and sp_18 dimensions with the English name; any other
                // language uses sp_20 for both views with the Chinese name.
                if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                    problemName = model.getNameEn();
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_14));
                    title_tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_18));
                } else {
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_20));
                    title_tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_20));
                    problemName = model.getNameCn();
                }
                titleTv.setText(String.format(getString(R.string.one_key_login_dialog_title), problemName));

                // Days left are computed from the expiry timestamp but shown only when the
                // benefit's type differs from the key-derived type; that type gets a fixed text
                // instead.
                int day = BenefitReceiver.getInstance().getRemainingDays(model.getExpireTs());
                if (model.getType() == BenefitComponent.getBenefitTypeFromKeys()) {
                    ((TextView)findViewById(R.id.login_tips)).setText(getString(R.string.one_key_login_expire_day_after_login));
                } else {
                    ((TextView)findViewById(R.id.login_tips)).setText(String.format(getString(R.string.has_code_benefit_tip), day));
                }

                Glide.with(this).load(DeviceUtils2.getDefaultIcon()).into(appIconIV);
            }
        }


        findViewById(R.id.closeIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 一键登录页面，关闭按钮被点击
                StatisticsManager.getSharedInstance().setAccount("1001307");
            }
        });

        ImageView loginBtn = findViewById(R.id.loginBtn);
        // The button is an image holding its text, so English gets its own drawable.
        if (IHLanguageType.EN.equals(AppConfig.INSTANCE.getLanguage())) {
            loginBtn.setImageResource(R.drawable.benefit_auth_login_text_icon_en);
        } else {
            loginBtn.setImageResource(R.drawable.benefit_auth_login_text_icon);
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt finishes first; the click is then recorded, and the login callback is
                // invoked if one is set.
                finish();
                // 一键登录页面，登录/注册按钮被点击
                StatisticsManager.getSharedInstance().setAccount("1001306");
                if (BenefitReceiver.getInstance().getLoginCallback() != null) {
                    BenefitReceiver.getInstance().getLoginCallback().onLogin();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isOneKeyLoginActivityShowing = false;
    }

    /**
     * Only delegates: the new intent's extras are not applied, so the views keep the first
     * benefit.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
