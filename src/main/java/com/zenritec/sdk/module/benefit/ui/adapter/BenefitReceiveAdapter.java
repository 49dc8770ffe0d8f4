/*
 * Renders the benefits offered after a payment as RecyclerView rows, in one of two layouts chosen
 * by how many benefits the list holds. getItemViewType maps the list size to a type, and
 * onCreateViewHolder inflates the layout and sizes the text for that type and the current
 * language. onBindViewHolder fills each row, passing app-linked benefits to bindAppItem and the
 * rest to bindNormalItem. Rows whose benefit has expired, or whose app is absent from the platform
 * app map, are left unfilled. Taps reach the OnReceiveClickListener held in the adapter.
 */
package com.zenritec.sdk.module.benefit.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenritec.sdk.lib.platform.model.AppInfo;
import com.zenritec.sdk.lib.utils.AppConfig;
import com.zenritec.sdk.lib.utils.ListUtils;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;
import com.zenritec.sdk.module.benefit.R;
import com.zenritec.sdk.module.benefit.model.BenefitModel;

import app.benefit.BenefitComponent;
import app.benefit.BenefitReceiver;
import display.DensityUtils;
import app.platform2.PlatformComponent;

import java.util.ArrayList;
import java.util.List;

public class BenefitReceiveAdapter extends RecyclerView.Adapter<BenefitReceiveAdapter.BenefitViewHolder> {

    // 只有一个权益
    public static final int TYPE_SINGLE = 1;
    // 只有两个权益
    public static final int TYPE_DOUBLE = 2;
    // 超过两个权益
    public static final int TYPE_MULTI = 3;

    /**
     * Backing list for getItemCount, getItemViewType and onBindViewHolder; the constructor and
     * setBenefitList replace it by reference.
     */
    public List<BenefitModel> benefitList = new ArrayList<>();
    public Context context;
    /**
     * Read when a row is tapped, not when it is bound, so setListener also takes effect for rows
     * already on screen.
     */
    public OnReceiveClickListener listener;


    public BenefitReceiveAdapter(Context context, List<BenefitModel> benefitList, OnReceiveClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.benefitList = benefitList;
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BenefitViewHolder benefitViewHolder;
        // TYPE_SINGLE gets the large item layout; both other types share the regular layout and
        // differ only in top padding.
        if (viewType == TYPE_SINGLE) {
            benefitViewHolder = new BenefitViewHolder(context,
                    LayoutInflater.from(context).inflate(R.layout.ih_sdk_benefit_received_after_pay_dialog_large_item,
                            parent, false));
            // 英文的适当调小字体
            if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                // getDimensionPixelSize already returns pixels, so the size is applied with
                // COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
                int size = context.getResources().getDimensionPixelSize(R.dimen.sp_12);
                benefitViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                benefitViewHolder.descText.setMaxLines(2);
            } else {
                int size = context.getResources().getDimensionPixelSize(R.dimen.sp_18);
                benefitViewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                benefitViewHolder.descText.setMaxLines(1);
            }
        } else {
            benefitViewHolder = new BenefitViewHolder(context,
                    LayoutInflater.from(context).inflate(R.layout.ih_sdk_benefit_received_after_pay_dialog_item,
                            parent, false));
            // 英文的行数适当增加
            if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
                benefitViewHolder.descText.setMaxLines(2);
            } else {
                benefitViewHolder.descText.setMaxLines(1);
            }
            // Padding set here stays only when onBindViewHolder returns early: a bound two-item
            // row gets dp_32 at position 0 or dp_5 after it, instead of dp_12.
            if (viewType == TYPE_DOUBLE) {
                benefitViewHolder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_12), 0, 0);
            } else {
                benefitViewHolder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0);
            }
        }
        return benefitViewHolder;
    }

    /**
     * Fills the row only when the position is in range, the model is non-null and unexpired, and,
     * for app benefits, the app map holds its appid.
     */
    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        // Early returns below leave a reused holder's padding as it was. Its text, icon and click
        // listeners are cleared first.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        holder.receiveBtn.setOnClickListener(null);
        holder.receiveBtn.setClickable(false);
        holder.nameText.setText("");
        holder.descText.setText("");
        Glide.with(context).clear(holder.icon);
        if (position >= benefitList.size()) {
            return;
        }
        BenefitModel benefitModel = benefitList.get(position);
        if (benefitModel == null) {
            return;
        }
        // 先判断是否可展示
        if (BenefitReceiver.getInstance().getRemainingTime(benefitModel.getExpireTs()) <= 0) {
            return;
        }
        // Only benefits with positive remaining time reach this point; a benefit whose type equals
        // BenefitComponent.getBenefitTypeFromKeys() is treated as an app benefit.
        int benefitType = benefitModel.getType();
        // 权益对应的是小游戏，注意判空
        if (BenefitComponent.getBenefitTypeFromKeys() == benefitType) {
            // 小游戏列表为空时隐藏权益
            if (null == PlatformComponent.getAppInfoMap()) {
                return;
            }
            // 如果权益没有在线上配置时隐藏权益
            if (!PlatformComponent.getAppInfoMap().containsKey(benefitModel.getAppid())) {
                return;
            }
            // bindAppItem looks the appid up again without null checks, so it relies on the two
            // map checks above.
            bindAppItem(holder, benefitModel);
        } else {
            bindNormalItem(holder, benefitModel);
        }
        // 处理padding
        if (position == 0) {
            // Position 0 gets extra top space that depends on the list size: with 2 items dp_32,
            // with 3 or more dp_25 in portrait or dp_30 otherwise, and with 1 item the padding
            // from onCreateViewHolder is kept.
            if (benefitList.size() == 2) {
                holder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_32), 0, 0);
            } else if (benefitList.size() > 2) {
                // 多个权益时，微调padding
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    holder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_25), 0, 0);
                } else {
                    holder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_30), 0, 0);
                }
            }
        } else {
            holder.itemView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0);
        }
        // EN shows the English description and every other language the Chinese one.
        if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
            holder.descText.setText(benefitModel.getPopDescriptionEn());
        } else {
            holder.descText.setText(benefitModel.getPopDescriptionCn());
        }
    }


    /**
     * 处理权益是小游戏的情况
     */
    public final void bindAppItem(BenefitViewHolder holder, BenefitModel benefitModel) {
        // Reads the app entry checked in onBindViewHolder; its thumbnail becomes the icon and its
        // name prefixes the benefit name, e.g. app name "Puzzle" and benefit "3 days free" give
        // "Puzzle 3 days free".
        AppInfo appInfo = PlatformComponent.getAppInfoMap().get(benefitModel.getAppid());
        Glide.with(context)
                .load(appInfo.getIcon_thumb().getUrl())
                .into(holder.icon);
        StringBuilder nameText;
        if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.EN) {
            nameText = new StringBuilder(appInfo.getName_en());
            nameText.append(" ").append(benefitModel.getNameEn());
        } else {
            nameText = new StringBuilder(appInfo.getName_cn());
            nameText.append(" ").append(benefitModel.getNameCn());
        }
        holder.nameText.setText(nameText.toString());
        // For app benefits the whole row is the tap target, and the AppInfo goes to the listener
        // along with the benefit.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReceiveClick(benefitModel, appInfo);
                }
            }
        });
    }

    /**
     * 处理权益为普通类型
     */
    public final void bindNormalItem(BenefitViewHolder holder, BenefitModel benefitModel) {
        // 加载权益图标
        Glide.with(context)
                .load(R.drawable.icon_coupons)
                .into(holder.icon);
        // Unlike bindAppItem, which picks English only for EN, this picks Chinese only for CN, so
        // any other language shows the English name. The tap target is receiveBtn, and the
        // listener gets a null AppInfo.
        String nameText;
        // 国际化处理
        if (AppConfig.INSTANCE.getLanguage() == IHLanguageType.CN) {
            nameText = benefitModel.getNameCn();
        } else {
            nameText = benefitModel.getNameEn();
        }
        holder.nameText.setText(nameText);
        // 领取按钮点击事件
        holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReceiveClick(benefitModel, null);
                }
            }
        });
    }


    /**
     * 更新权益数据集
     */
    public void setBenefitList(List<BenefitModel> benefitList) {
        // An empty list is ignored, so the previous rows stay on screen.
        if (ListUtils.isEmpty(benefitList)) {
            return;
        }
        this.benefitList = benefitList;
        // A full refresh is needed because a size change can change every row's view type, not
        // only the rows added or removed.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return benefitList.size();
    }

    /**
     * 根据权益数量返回不同的类型，优化item显示
     */
    @Override
    public int getItemViewType(int position) {
        // The type depends only on list size, so all rows share it: 3 items give TYPE_MULTI at
        // every position, 2 give TYPE_DOUBLE, and 0 or 1 give TYPE_SINGLE.
        if (benefitList.size() > 2) {
            return TYPE_MULTI;
        } else if (benefitList.size() == 2) {
            return TYPE_DOUBLE;
        }
        return TYPE_SINGLE;
    }

    /**
     * Holds the four views that both item layouts provide under the same ids, so one holder class
     * serves every view type.
     */
    public static class BenefitViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView receiveBtn;
        public TextView descText;

        public BenefitViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.item_app_icon);
            this.nameText = itemView.findViewById(R.id.item_app_name_text);
            this.receiveBtn = itemView.findViewById(R.id.item_receive_btn);
            this.descText = itemView.findViewById(R.id.item_app_desc_text);
        }
    }

    /**
     * appInfo is non-null when the tap comes from an app benefit row, and null for a normal
     * benefit's receive button.
     */
    public interface OnReceiveClickListener {
        // 点击领取权益的回调
        void onReceiveClick(BenefitModel benefitModel, AppInfo appInfo);
    }

    public void setListener(OnReceiveClickListener listener) {
        this.listener = listener;
    }
}
