// Stands in for Huawei HMS's StartIapActivityReq: which store page to open (2 subscriptions, 3 one
// subscription's page).
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    private int type;
    private String subscribeProductId;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getSubscribeProductId() { return subscribeProductId; }
    public void setSubscribeProductId(String subscribeProductId) { this.subscribeProductId = subscribeProductId; }
}
