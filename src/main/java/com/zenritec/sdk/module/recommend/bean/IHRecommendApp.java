/*
 * Turns one backend recommend entry into the flat object the game receives, through the static
 * factory getFromRecommendBean. The rest of the class is plain getters and setters. The factory
 * copies fields one to one, with three conversions: the numeric appid becomes a string, the icon
 * comes from icon_thumb's url, and the integer install flag becomes a boolean.
 */
package com.zenritec.sdk.module.recommend.bean;

import androidx.annotation.Keep;

/**
 * A recommended app as handed to the game: its id, local asset paths and whether it is installed.
 */
@Keep
public class IHRecommendApp {
    private String appId;
    private String iconImagePath;
    private boolean isInstalled;
    private String titleImagePath;
    private String imagePath;
    private String keyFrame;
    private int standbyFrameStart;
    private int standbyFrameEnd;
    private String appName;
    private String appScheme;
    private String title;
    private String subtitle;
    private String gif;

    /**
     * en must not be null. A missing icon_thumb gives a null icon path. For example, appid 1024
     * becomes "1024", an install flag of 1 becomes true, and any other value, such as 0 or 2,
     * becomes false.
     */
    public static IHRecommendApp getFromRecommendBean(RecommandBean.En en) {
        IHRecommendApp app = new IHRecommendApp();
        app.setAppId(String.valueOf(en.getAppid()));
        app.setIconImagePath(en.getIcon_thumb() == null ? null : en.getIcon_thumb().getUrl());
        app.setInstalled(en.isInstalled() == 1);
        app.setTitleImagePath(en.getTitle_image());
        app.setImagePath(en.getImage());
        app.setKeyFrame(en.getImage_key_frame());
        // The standby frame range is copied unchanged from frame_start and frame_end. The title
        // image, image, key frame and gif pass through too, and nothing checks that they are set.
        app.setStandbyFrameStart(en.getFrame_start());
        app.setStandbyFrameEnd(en.getFrame_end());
        app.setAppName(en.getApp_name());
        app.setAppScheme(en.getApp_scheme());
        app.setTitle(en.getTitle());
        app.setSubtitle(en.getSubtitle());
        app.setGif(en.getGif());
        return app;
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getIconImagePath() { return iconImagePath; }
    public void setIconImagePath(String v) { iconImagePath = v; }
    public boolean isInstalled() { return isInstalled; }
    public void setInstalled(boolean installed) { isInstalled = installed; }
    public String getTitleImagePath() { return titleImagePath; }
    public void setTitleImagePath(String v) { titleImagePath = v; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String v) { imagePath = v; }
    public String getKeyFrame() { return keyFrame; }
    public void setKeyFrame(String v) { keyFrame = v; }
    public int getStandbyFrameStart() { return standbyFrameStart; }
    public void setStandbyFrameStart(int v) { standbyFrameStart = v; }
    public int getStandbyFrameEnd() { return standbyFrameEnd; }
    public void setStandbyFrameEnd(int v) { standbyFrameEnd = v; }
    public String getAppName() { return appName; }
    public void setAppName(String v) { appName = v; }
    public String getAppScheme() { return appScheme; }
    public void setAppScheme(String v) { appScheme = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String v) { subtitle = v; }
    public String getGif() { return gif; }
    public void setGif(String v) { gif = v; }
}
