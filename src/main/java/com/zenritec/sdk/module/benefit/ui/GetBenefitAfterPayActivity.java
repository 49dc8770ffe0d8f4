/*
 * Shows a full-screen overlay after payment with the benefits passed in the intent extras, and
 * lets the user pick one to launch its app. Picking an item may first start a login for phone
 * binding, then reports a tap event and either closes the page or keeps it open. The close button
 * shows a stay dialog until an item or a dialog button clears isShowDialog. The page registers for
 * a close key with Router in onCreate and unregisters in onDestroy. When it resumes more than five
 * seconds after creation, it refetches benefits and either refreshes the list or closes, depending
 * on closeEnable and isFinished.
 */
package com.zenritec.sdk.module.benefit.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage;
import com.zenritec.sdk.lib.utils.ListUtils;
import com.zenritec.sdk.lib.utils.ActivityHelper;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.LogUtils;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.account.bean.IHLoginConfig;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.model.BenefitModel;
import com.zenritec.sdk.module.benefit.ui.adapter.BenefitReceiveAdapter;

import app.benefit.BenefitComponent;
import app.benefit.BenefitReceiver;
import app.login.LoginSupportType;
import app.login.OrientationType;
import app.messaging.MessageBridge;
import app.router2.Router;
import account.login2.AccountManager;
import callback2.SuccessListener;
import receive.ReceiveListener;
import statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮层activity，展示使用权益列表
 */
public class GetBenefitAfterPayActivity extends IHSDKActivity implements MessageBridge.MessageReceiver {
    //时间间隔5000毫秒
    private static final long TIME_INTERVAL_MILLISECOND = 5000;
    /**
     * Set once in onCreate and compared in onResume, so a quick first resume does not refetch
     * while a later return (for example from a launched app) does.
     */
    private long mCreateTime = 0;
    private RecyclerView receiveRecyclerView;
    private BenefitReceiveAdapter receiveAdapter;
    private Bundle mBundle;
    /**
     * Becomes true only in onDestroy, so late fetch callbacks do not call finish on a destroyed
     * page.
     */
    private boolean isFinished = false;
    //是否能finishActivity
    private boolean closeEnable = true;
    //关闭时是否需要展示挽留弹窗
    private boolean isShowDialog = true;
    //弹窗是否正在显示
    private boolean dialogIsShowing = false;
    //是否展示商城礼包入口
    private boolean isShowGotoMall = false;
    /**
     * Kept as a field because the Glide failure callbacks post their fallback load onto this view.
     */
    private ImageView gotoMallIcon;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_received_after_pay_dialog_layout;
    }

    //上报点击领取按钮事件
    private void createHandEvent(final String appId, final boolean isInstall, final int type) {
        // Type 1 sends appid plus isInstall as 1 or 0 along with the type; any other type sends
        // only the type. For example, appId "a" installed gives {appid:"a", isInstall:1, type:1}.
        // Tracking exceptions are logged and not rethrown.
        try {
            final Map<String, Object> params = new HashMap<>();
            if (type == 1) {
                params.put("appid", appId);
                if (isInstall) {
                    //应用已安装
                    params.put("isInstall", 1);
                } else {
                    //应用没安装
                    params.put("isInstall", 0);
                }
            }
            params.put("type", type);
            StatisticsManager.getSharedInstance().trackEventWithParams("1001303", params);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * A null model closes the page at once without launching or reporting anything.
     */
    private void handleSelectedApp(final BenefitModel benefitModel, final AppInfo appInfo) {
        if (null == benefitModel) {
            finish();
            return;
        }
        if (benefitModel.getBindMobile() == 1) {
            //需要绑定手机
            boolean isHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            final OrientationType orientationType = isHorizontal ? OrientationType.Landscape : OrientationType.Portrait;
            IHLoginConfig config = new IHLoginConfig.Builder().setOrientationType(orientationType).setSupportOverseas(LoginSupportType.MainlandAndOverseas).build();
            boolean isLogin = AccountManager.getInstance().login(this, config, new SuccessListener() {
                @Override
                public void onSuccess(@NonNull ResultMessage resultMessage) {
                    // Only result code 100004 produces a toast here; other results are not handled
                    // in this listener.
                    if (resultMessage.getCode() == 100004) {
                        ToastUtils.show(resultMessage.getMessage());
                    }
                }
            });
            // When the login call returns true, nothing is launched or reported, so the user has
            // to tap the item again afterwards.
            if (isLogin == true) {
                return;
            }
        }

        String scheme = null;
        List<String> channels = null;
        String url = null;
        // Without an AppInfo, the scheme, channels and url stay null and are passed to launchApp
        // that way.
        if (null != appInfo) {
            scheme = appInfo.getApp_scheme();
            channels = appInfo.getAndroid_channel();
            url = appInfo.getApp_url();
        }
        BenefitReceiver.getInstance().launchApp(benefitModel, scheme, channels, url);
        //点击后上报触发事件统计
        if (BenefitComponent.getBenefitTypeFromKeys() == benefitModel.getType()) {
            boolean isInstalled = DeviceUtils2.INSTANCE.isAppInstalled(scheme);
            createHandEvent(benefitModel.getAppid(), isInstalled, 1);
        } else {
            createHandEvent(benefitModel.getAppid(), false, 2);
        }

        // For the key-derived type, a scheme equal to this app's own package closes the page. Any
        // other scheme sets closeEnable false, so a failed or empty refetch in onResume will not
        // close the page when the user comes back. Other benefit types close immediately.
        if (BenefitComponent.getBenefitTypeFromKeys() == benefitModel.getType()) {
            if (TextUtils.isEmpty(scheme) == false && scheme.equals(getPackageName())) {
                //自己不需要停留
                finish();
            } else {
                //跳转到别的应用后保留当前界面
                closeEnable = false;
            }
        } else {
            finish();
        }
    }

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.INSTANCE.setup(this);
        super.onCreate(savedInstanceState);
        // Lets other code close this page by sending this key; onReceive finishes on it, and
        // onDestroy removes the registration.
        Router.INSTANCE.register("ih_sdk_action_close_benefit_after_pay", this);
        getToolbar().setVisibility(View.GONE);
        setFullScreen();
        mCreateTime = System.currentTimeMillis();
        receiveRecyclerView = findViewById(R.id.benefit_received_list);
        receiveRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBundle = getIntent().getExtras();
        String cnURL = null;
        String enURL = null;

        if (null != mBundle) {
            // The mall entry flag defaults to false; the Chinese and English image URLs may be
            // null.
            isShowGotoMall = mBundle.getBoolean(BenefitComponent.getShowMallKey(), false);
            cnURL = mBundle.getString(BenefitComponent.getImageCnKey());
            enURL = mBundle.getString(BenefitComponent.getImageEnKey());

            ArrayList<BenefitModel> arrayList  = mBundle.getParcelableArrayList(BenefitComponent.getBenefitArrayKey());
            // The adapter is created only for a non-empty list, so otherwise receiveAdapter stays
            // null and onResume skips updating it.
            if (null != arrayList && arrayList.size() > 0) {
                receiveAdapter = new BenefitReceiveAdapter(this, arrayList, new BenefitReceiveAdapter.OnReceiveClickListener() {
                    @Override
                    public void onReceiveClick(BenefitModel benefitModel, AppInfo appInfo) {
                        // After any item tap, the close button finishes directly instead of
                        // showing the stay dialog.
                        isShowDialog = false;
                        handleSelectedApp(benefitModel, appInfo);
                    }
                });
                receiveRecyclerView.setAdapter(receiveAdapter);
            }
        }

        ImageView specialOfferText = findViewById(R.id.special_offer_text);
        // English picks the English drawable; every other language gets the Chinese one.
        if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
            Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_bottom_text_en).dontAnimate().into(specialOfferText);
        } else {
            Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_bottom_text_cn).dontAnimate().into(specialOfferText);
        }
        findViewById(R.id.dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getSharedInstance().setAccount("1001304");
                // The stay dialog appears only until an item tap or a dialog button clears
                // isShowDialog.
                if (isShowDialog) {
                    showStayDialog();
                } else {
                    finish();
                }
            }
        });

        gotoMallIcon = findViewById(R.id.goto_physical_mall_icon);
        // The mall icon is shown only when the intent extra requested it; otherwise it is hidden.
        if (isShowGotoMall) {
            gotoMallIcon.setVisibility(View.VISIBLE);
            if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                //英文状态
                if (TextUtils.isEmpty(enURL)) {
                    Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_en).dontAnimate().into(gotoMallIcon);
                } else {
                    Glide.with(this).load(enURL).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The fallback load is posted to the view rather than started inside
                            // the failure callback. Returning false leaves Glide's normal failure
                            // handling in place for the target.
                            gotoMallIcon.post(() -> Glide.with(GetBenefitAfterPayActivity.this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_en).dontAnimate().into(gotoMallIcon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded image on the view as
                            // usual.
                            return false;
                        }
                    }).dontAnimate().into(gotoMallIcon);
                }
            } else {
                //中文状态
                if (TextUtils.isEmpty(cnURL)) {
                    // Same rule as the English branch, with the Chinese bundled image and URL.
                    Glide.with(this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_cn).dontAnimate().into(gotoMallIcon);
                } else {
                    Glide.with(this).load(cnURL).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            gotoMallIcon.post(() -> Glide.with(GetBenefitAfterPayActivity.this).load(R.drawable.benefit_receive_after_pay_dialog_top_see_cn).dontAnimate().into(gotoMallIcon));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).dontAnimate().into(gotoMallIcon);
                }
            }

            gotoMallIcon.setOnClickListener(view -> {
                // The activity callback is optional, and onClose is invoked only when one is set,
                // before the event is recorded and the page closes.
                if (null != BenefitReceiver.getInstance().getActivityCallback()) {
                    BenefitReceiver.getInstance().getActivityCallback().onClose();
                }
                StatisticsManager.getSharedInstance().setAccount("1001322");
                finish();
            });
        } else {
            gotoMallIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the page as gone for pending fetch callbacks, which check this flag before
        // finishing.
        isFinished = true;
        StatisticsManager.getSharedInstance().setAccount("1001317");
        Router.INSTANCE.unregister("ih_sdk_action_close_benefit_after_pay", this);
    }

    @Override
    public void onReceive(@NonNull String key, @Nullable Bundle data) {
        // Keys other than the close action are ignored.
        if ("ih_sdk_action_close_benefit_after_pay".equals(key)) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays true until a dialog button clears it, so the dialog is shown again on
        // every resume until the user answers it.
        if (dialogIsShowing) {
            showStayDialog();
        }
        //距离创建界面时间过长，重新请求一下数据
        if (System.currentTimeMillis() - mCreateTime > TIME_INTERVAL_MILLISECOND) {
            BenefitReceiver.getInstance().fetchBenefits(new ReceiveListener() {
                @Override
                public void onFailure(FailMessage failMessage) {
                    // A failed fetch closes the page only while it is not destroyed and no other
                    // app has been launched from it.
                    if (isFinished == false && closeEnable) {
                        finish();
                    }
                }

                @Override
                public void onSuccess(boolean isBindMobile) {
                    if (isFinishing()) {
                        //页面已关闭，无需加载
                        return;
                    }
                    // Only a bound-mobile result reads the list; otherwise the current list stays
                    // unchanged.
                    if (isBindMobile) {
                        List<BenefitModel> benefitModels = BenefitReceiver.getInstance().getBenefitList();
                        // An empty refreshed list closes the page under the same two conditions as
                        // a failure.
                        if (ListUtils.isEmpty(benefitModels)) {
                            if (isFinished == false && closeEnable) {
                                finish();
                            }
                            return;
                        }
                        // With no adapter (the page was opened without benefits), the new list is
                        // not shown.
                        if (null != receiveAdapter) {
                            receiveAdapter.setBenefitList(benefitModels);
                        }
                    }
                }
            });
        }
    }

    private void showStayDialog() {
        // No dialog is shown while the page is finishing; the flag is set before showing so
        // onResume can restore it.
        if (isFinishing()) {
            return;
        }
        dialogIsShowing = true;
        new BenefitStayDialog.Builder(this)
                .setNegativeButton(R.string.benefit_receive_cancel_btn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getSharedInstance().setAccount("1001319");
                        isShowDialog = false;
                        dialogIsShowing = false;
                        finish();
                    }
                }).setPositiveButton(R.string.benefit_receive_ok_btn_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getSharedInstance().setAccount("1001320");
                        isShowDialog = false;
                        dialogIsShowing = false;
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        //弹框消失操作
                        StatisticsManager.getSharedInstance().setAccount("1001321");
                    }
                }).setCancelable2(false).showAllowingStateLoss();
        // The shown event is recorded after the show call.
        StatisticsManager.getSharedInstance().setAccount("1001318");
    }
}
