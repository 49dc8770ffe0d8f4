// Stands in for Huawei's update SDK ApkUpgradeInfo: an offered update (never offered here).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
