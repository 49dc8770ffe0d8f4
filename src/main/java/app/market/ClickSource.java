package app.market;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.AppUtils;
import com.zenritec.sdk.lib.utils.DeviceUtils2;
import com.zenritec.sdk.lib.utils.LogUtils;

import java.util.List;

import environment.PushEnvironment;
import kotlin.Pair;

/**
 * Process-wide values the SDK pages read when they open: the backend environment the host chose
 * (written by AccountHelper.Builder.setEnvironment2) and the click source passed with a page.
 */
public class ClickSource {

    /**
     * Development until the host sets it, as for NS_PUBLICK_KEY.
     */
    public static PushEnvironment environment = PushEnvironment.IHEnvironmentTypeDevelopment;

    public static String source = "";

    /**
     * Click source of a legal page (privacy policy, terms) opened from a link in the SDK's text.
     */
    public static final String AGREEMENT_LINK = "agreement_link";

    /** Click source of a link opened from a bulletin board message. */
    public static final String BROADCAST_MESSAGE = "broadcast_message";

    private ClickSource() {
    }

    /** Click source of a page opened from the recommend screen. */
    public static final String DEFAULT = "default";

    /** Install state of a recommended app. */
    public static final int NOT_INSTALLED = 0;
    public static final int INSTALLED = 1;

    /**
     * A recommended app's store link on this channel (first) and the market packages that may open
     * it (second).
     */
    public interface MarketLinkProvider {
        Pair<String, List<String>> getMarketLink(String packageName);
    }

    private static volatile MarketLinkProvider marketLinkProvider;

    public static void setMarketLinkProvider(MarketLinkProvider provider) {
        marketLinkProvider = provider;
    }

    /** Starts the installed app. */
    public static void launchApp(String packageName) {
        Intent intent = AppUtils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.warn("ClickSource", "no launcher for " + packageName);
            return;
        }
        start(intent);
    }

    /**
     * Opens the app's store page: the channel's link when the provider has one, else the market
     * details page, in the first installed market of the app's list.
     */
    public static void openMarket(String packageName) {
        MarketLinkProvider provider = marketLinkProvider;
        Pair<String, List<String>> link = provider == null ? null : provider.getMarketLink(packageName);
        String uri = link != null && !TextUtils.isEmpty(link.getFirst()) && link.getFirst().contains(":")
                ? link.getFirst() : "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (link != null && link.getSecond() != null) {
            for (String market : link.getSecond()) {
                if (DeviceUtils2.INSTANCE.isAppInstalled(market)) {
                    intent.setPackage(market);
                    break;
                }
            }
        }
        start(intent);
    }

    /** Opens a web address, e.g. an app's download page. */
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppUtils.getApp().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.warn("ClickSource", "cannot open " + intent.getData() + ": " + e);
        }
    }
}
