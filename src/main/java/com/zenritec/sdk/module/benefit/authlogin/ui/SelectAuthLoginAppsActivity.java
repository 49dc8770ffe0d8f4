/*
 * Lists the apps that AuthLoginManager reports as supported for auth login and lets the user pick
 * one. The adapter reads the list when it is created and binds each row with the app's icon and a
 * name in the current language. A tap passes the chosen SupportAppInfo to the manager, tells it
 * the selection is finished and closes the screen.
 */
package com.zenritec.sdk.module.benefit.authlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.platform.model.SupportAppInfo;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.lib.widget.IHSDKActivity;
import com.zenritec.sdk.module.benefit.R;

import java.util.List;

import authlogin.AuthLoginManager;

public class SelectAuthLoginAppsActivity extends IHSDKActivity {

    private RecyclerView recyclerView;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.ih_sdk_benefit_auth_activity_select_apps;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        setFullScreen();
        recyclerView = findViewById(R.id.select_app_recyclerView);
        // The adapter and holder are inner classes, so they can call finish() and use this
        // activity for Glide.
        SelectAppAdpater adpater = new SelectAppAdpater(this);
        recyclerView.setAdapter(adpater);
    }

    public class SelectAppAdpater extends RecyclerView.Adapter<AppViewHolder> {
        public LayoutInflater inflater;
        public List<SupportAppInfo> appInfos;

        public SelectAppAdpater(Context context) {
            appInfos = AuthLoginManager.getInstance().getSupportApps();
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.ih_sdk_benefit_select_apps_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            AppInfo appInfo = appInfos.get(position).getAppInfo();
            holder.bind(appInfo);
            // The divider is hidden on the last row and made visible on every other row, since a
            // recycled row may carry either state.
            if (position == getItemCount()-1) {
                holder.itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            }
            //添加点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position given at bind time. selectApp runs before finishSelect, so
                    // the manager holds the choice when the selection ends.
                    AuthLoginManager.getInstance().selectApp(appInfos.get(position));
                    AuthLoginManager.getInstance().finishSelect();
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list from the manager gives an empty screen.
            return appInfos == null ? 0 : appInfos.size();
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
        }

        public void bind(AppInfo appInfo) {
            // Glide is tied to the activity's lifecycle; each AppInfo must have a non-null
            // icon_thumb.
            Glide.with(SelectAuthLoginAppsActivity.this)
                    .load(appInfo.getIcon_thumb().getUrl())
                    .into(appIcon);
            // Only English shows name_en; every other language shows name_cn.
            if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                appName.setText(appInfo.getName_en());
            } else {
                appName.setText(appInfo.getName_cn());
            }
        }
    }
}
