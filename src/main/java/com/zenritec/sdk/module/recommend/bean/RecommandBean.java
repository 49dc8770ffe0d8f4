/*
 * Mirrors the recommend list JSON and also serves as its cached copy, so En carries both server
 * fields and local exposure fields written later through setters. Classes carry no SerializedName,
 * so field names are the JSON keys, and @Keep stops shrinking from renaming them. A list getter
 * never returns null: a null field gives a fresh empty list, which is detached, so adding to it
 * stores nothing. Scalar fields keep Java defaults (0 or null) when absent.
 */
package com.zenritec.sdk.module.recommend.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend list the backend answers (result of RecommendApi.getRecommendList), kept in the
 * recommend cache with the local exposure fields of each app.
 */
@Keep
public class RecommandBean {
    private int code;
    private Result result;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }

    @Keep
    public static class Result {
        /**
         * These start as empty lists, but setCn and setEn accept null and a parser can write null,
         * so the getters check again.
         */
        private ArrayList<En> cn = new ArrayList<>();
        private ArrayList<En> en = new ArrayList<>();
        private List<Classification> classification = new ArrayList<>();
        private int classification_ui_open;
        private int inv_installed;
        private int inv_exposed;
        private int inv_exposed_second;
        private List<En> origin_sort_result = new ArrayList<>();
        private List<En> server_sort_result = new ArrayList<>();
        private int sort_type;
        private int sort_index;
        private String policy_id;
        private int is_inv;
        private String inv_id;
        private String group_code;
        /**
         * Starts as the empty string, and the getter maps null back to it, so callers never get a
         * null version.
         */
        private String publish_version = "";

        /**
         * Returns the stored list itself when present, so changes made through it reach the bean.
         * Only the null case hands out a detached empty list.
         */
        public ArrayList<En> getCn() { return cn == null ? new ArrayList<>() : cn; }
        public void setCn(ArrayList<En> cn) { this.cn = cn; }
        public ArrayList<En> getEn() { return en == null ? new ArrayList<>() : en; }
        public void setEn(ArrayList<En> en) { this.en = en; }
        public List<Classification> getClassification() { return classification == null ? new ArrayList<>() : classification; }
        public int getClassification_ui_open() { return classification_ui_open; }
        public int getInv_installed() { return inv_installed; }
        public int getInv_exposed() { return inv_exposed; }
        public int getInv_exposed_second() { return inv_exposed_second; }
        public List<En> getOrigin_sort_result() { return origin_sort_result == null ? new ArrayList<>() : origin_sort_result; }
        public List<En> getServer_sort_result() { return server_sort_result == null ? new ArrayList<>() : server_sort_result; }
        public int getSort_type() { return sort_type; }
        public int getSort_index() { return sort_index; }
        public String getPolicy_id() { return policy_id; }
        public int getIs_inv() { return is_inv; }
        public String getInv_id() { return inv_id; }
        public String getGroup_code() { return group_code; }
        public String getPublish_version() { return publish_version == null ? "" : publish_version; }
    }

    @Keep
    public static class En {
        /**
         * An int here; IHRecommendApp turns it into a string.
         */
        private int appid;
        private String app_name;
        private String app_scheme;
        private String android_url;
        /**
         * The list named string is null-guarded by its getter like the other lists.
         */
        private List<String> string = new ArrayList<>();
        private String deeplink;
        private String speaker_pkg_url;
        private String funBookStoreId;
        /**
         * These two link lists have no default, and their getters return null as it is, unlike the
         * other list getters.
         */
        private List<AgdLink> huaweiAgdLinks;
        private List<AgdLink> oppoAgdLinks;
        private IconThumb icon_thumb;
        private String title_image;
        private String static_image;
        private String image;
        private String image_key_frame;
        private String gif;
        private int frame_start;
        private int frame_end;
        private String title;
        private String subtitle;
        // local state, not sent by the backend
        private int isInstalled;
        /**
         * These exposure fields are filled in after parsing, through the setters below. As plain
         * fields, they are kept with the rest of the entry when the bean is stored in the
         * recommend cache.
         */
        private long startExposureTime;
        private long exposureDuration;
        private long lastExposureTime;
        private int lastExposureSortIndex;

        public int getAppid() { return appid; }
        public String getApp_name() { return app_name; }
        public String getApp_scheme() { return app_scheme; }
        public String getAndroid_url() { return android_url; }
        public List<String> getString() { return string == null ? new ArrayList<>() : string; }
        public String getDeeplink() { return deeplink; }
        public String getSpeaker_pkg_url() { return speaker_pkg_url; }
        public String getFunBookStoreId() { return funBookStoreId; }
        public List<AgdLink> getHuaweiAgdLinks() { return huaweiAgdLinks; }
        public List<AgdLink> getOppoAgdLinks() { return oppoAgdLinks; }
        public IconThumb getIcon_thumb() { return icon_thumb; }
        public String getTitle_image() { return title_image; }
        public void setTitle_image(String v) { title_image = v; }
        public String getStatic_image() { return static_image; }
        public void setStatic_image(String v) { static_image = v; }
        public String getImage() { return image; }
        public void setImage(String v) { image = v; }
        public String getImage_key_frame() { return image_key_frame; }
        public String getGif() { return gif; }
        public void setGif(String v) { gif = v; }
        public int getFrame_start() { return frame_start; }
        public int getFrame_end() { return frame_end; }
        public String getTitle() { return title; }
        public String getSubtitle() { return subtitle; }
        /**
         * An int flag. IHRecommendApp treats only 1 as installed.
         */
        public int isInstalled() { return isInstalled; }
        public void setInstalled(int installed) { isInstalled = installed; }
        public long getStartExposureTime() { return startExposureTime; }
        public void setStartExposureTime(long v) { startExposureTime = v; }
        public long getExposureDuration() { return exposureDuration; }
        public void setExposureDuration(long v) { exposureDuration = v; }
        public long getLastExposureTime() { return lastExposureTime; }
        public void setLastExposureTime(long v) { lastExposureTime = v; }
        public int getLastExposureSortIndex() { return lastExposureSortIndex; }
        public void setLastExposureSortIndex(int v) { lastExposureSortIndex = v; }

        @Override
        public String toString() {
            // Prints only appid, app_name and app_scheme, leaving out images, links and exposure
            // state.
            return "En{appid=" + appid + ", app_name=" + app_name + ", app_scheme=" + app_scheme + "}";
        }
    }

    /**
     * One store link with its detailType and expireTimes, both read as given. Nothing here checks
     * expiry.
     */
    @Keep
    public static class AgdLink {
        private String link;
        private int detailType;
        private long expireTimes;

        public String getLink() { return link; }
        public int getDetailType() { return detailType; }
        public long getExpireTimes() { return expireTimes; }
    }

    /**
     * Holds url and icon separately; IHRecommendApp uses only url as the icon path.
     */
    @Keep
    public static class IconThumb {
        private String url;
        private String icon;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
    }

    /**
     * A category with a name in each language and its member apps.
     */
    @Keep
    public static class Classification {
        private int cf_id;
        private String cf_icon;
        private String cf_name_cn;
        private String cf_name_en;
        /**
         * Members are listed by appid and app_scheme only, not as full En entries. The getter is
         * null-guarded like the other lists.
         */
        private List<CfApp> cf_app = new ArrayList<>();

        public int getCf_id() { return cf_id; }
        public String getCf_icon() { return cf_icon; }
        public void setCf_icon(String v) { cf_icon = v; }
        public String getCf_name_cn() { return cf_name_cn; }
        public String getCf_name_en() { return cf_name_en; }
        public List<CfApp> getCf_app() { return cf_app == null ? new ArrayList<>() : cf_app; }

        @Keep
        public static class CfApp {
            private int appid;
            private String app_scheme;

            public int getAppid() { return appid; }
            public String getApp_scheme() { return app_scheme; }
        }
    }
}
