package com.zenritec.sdk.lib.permission.bean;

import permission.PermissionStatus;

/**
 * One permission and the state it was found in, as the permission requester reports it (checked,
 * granted, denied or cancelled by the user in the rationale dialog).
 */
public class IHPermissionBean {

    public String permissionName;

    public PermissionStatus permissionStatus;

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public PermissionStatus getPermissionStatus() {
        return permissionStatus;
    }

    public void setPermissionStatus(PermissionStatus permissionStatus) {
        this.permissionStatus = permissionStatus;
    }
}
