/*
 * Part of the replacement for the permission library com.qw.soul.permission: one permission and
 * the platform's answer for it.
 */
package com.qw.soul.permission.bean;

public class Permission {
    private final String permissionName;
    private final boolean granted;
    private final boolean shouldRationale;

    public Permission(String permissionName, boolean granted, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.granted = granted;
        this.shouldRationale = shouldRationale;
    }

    /**
     * True while the platform may still ask again, false after "don't ask again".
     */
    public boolean shouldRationale() {
        return shouldRationale;
    }

    @Override
    public String toString() {
        return permissionName + (granted ? " granted" : " refused");
    }
}
