/*
 * Shows a full-screen, toolbar-less screen for a benefit passed in the launch intent. It fills in
 * the app name, the app icon and either a fixed login message or a count of days left. When the
 * screen is destroyed, it reports the collection to the listener held by BenefitReceiver. The
 * `bean` field carries the benefit from onCreate to onDestroy.
 */
package com.zenritec.sdk.module.benefit.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.model.BenefitModel;
import com.zenritec.sdk.module.benefit.utils.IHCollectBenefitType;

import app.benefit.BenefitComponent;
import app.benefit.BenefitReceiver;

import app.platform2.PlatformComponent;

import statistics.StatisticsManager;

import callback.BenefitCollectListener;

/**
 * 登录后领取福利.
 */
public class BenefitReceivedActivity extends IHSDKActivity {

    /**
     * Read from the intent extras in onCreate. It stays null when there are no extras or the key
     * is absent; the screen then shows only the OK button, and onDestroy reports collect type 0.
     */
    BenefitModel bean = null;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_received_after_login_dialog_new;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        setFullScreen();

        ImageView appIconIV = findViewById(R.id.appIconIV);
        TextView topTV=findViewById(R.id.title_tv_top);
        TextView titleTV = findViewById(R.id.titleTv);
        TextView statusTV = findViewById(R.id.login_tips);
        Bundle bundle = getIntent().getExtras();
        String appName = "";
        if (bundle != null) {
            bean = bundle.getParcelable(BenefitComponent.getBenefitKey());
        }
        if (bean != null) {

            // The language picks both the name field and the text sizes: English uses 14/18 for
            // title/top and other languages use 20/20. The sizes are read as pixels and set with
            // COMPLEX_UNIT_PX, so the scaled dimension is not scaled a second time.
            if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                appName = bean.getNameEn();
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
                topTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
            } else {
                appName = bean.getNameCn();
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
                topTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
            }

            titleTV.setText(String.format(getString(R.string.one_key_login_dialog_title),  appName));

            // The icon loads only when the platform app map has an entry for the benefit's appid;
            // otherwise the image view keeps its layout default.
            if (PlatformComponent.getAppInfoMap().containsKey(bean.getAppid())) {
                AppInfo info = PlatformComponent.getAppInfoMap().get(bean.getAppid());
                Glide.with(this).load(info.getIcon_thumb().getUrl()).into(appIconIV);
            }

            int day = BenefitReceiver.getInstance().getRemainingDays(bean.getExpireTs());
            // Benefits whose type equals BenefitComponent.getBenefitTypeFromKeys() get the fixed
            // login text; every other type gets the day count from above formatted into the redeem
            // string.
            if (bean.getType() == BenefitComponent.getBenefitTypeFromKeys()) {
                statusTV.setText(getString(R.string.one_key_login_content));
            } else {
                statusTV.setText(String.format(getString(R.string.redeem_user_benefit_code), String.valueOf(day)));
            }
        }

        ImageView ivOkBtn = findViewById(R.id.okBtn);
        // Chosen apart from `bean`, so the button is labelled even when no benefit was passed.
        if (IHLanguageType.EN.equals(AppConfig.INSTANCE.getLanguage())) {
            ivOkBtn.setImageResource(R.drawable.benefit_i_know_text_icon_en);
        } else {
            ivOkBtn.setImageResource(R.drawable.benefit_i_know_text_icon);
        }
        ivOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getSharedInstance().setAccount("1001309");
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including back press, not only after the OK button. It always
        // reports success, with the benefit type mapped to a collect type, before calling super.
        int collectType =bean == null ? 0 :IHCollectBenefitType.toCollectType(bean.getType());
        BenefitCollectListener listener = BenefitReceiver.getInstance().getCollectListener();
        if (listener != null) {
            listener.collect(true, collectType);
        }
        super.onDestroy();
    }
}
