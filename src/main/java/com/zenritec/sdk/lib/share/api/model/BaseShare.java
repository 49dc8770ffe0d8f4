package com.zenritec.sdk.lib.share.api.model;

/**
 * What every share carries, whatever the platform and content: title, description, the target
 * scene (e.g. WeChat session, timeline, favourite), the sharing app's name, a transaction tag the
 * result is matched by, and one extra int. The content itself is in the platform subclasses.
 */
public class BaseShare {
    private String title;
    private String descritp;
    private int scene;
    private String appName;
    private String transaction;
    private int extInt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescritp() {
        return descritp;
    }

    public void setDescritp(String descritp) {
        this.descritp = descritp;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public int getExtInt() {
        return extInt;
    }

    public void setExtInt(int extInt) {
        this.extInt = extInt;
    }
}
