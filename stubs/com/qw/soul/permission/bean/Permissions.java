/*
 * Part of the replacement for the permission library com.qw.soul.permission: the names asked for
 * together.
 */
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] permissions;

    private Permissions(String[] permissions) {
        this.permissions = permissions;
    }

    public static Permissions build(String... permissions) {
        return new Permissions(permissions);
    }

    public String[] getPermissionsString() {
        return permissions;
    }
}
