/*
 * Result of asking for one permission: its name, whether it was granted, and whether a rationale
 * should be shown.
 */
package com.dorriren.preggie.domain.models;

public class PermissionRequestResult {

    public String permission;
    public boolean isGranted;
    public boolean needShowRationale;

    /**
     * The two-argument form leaves needShowRationale false.
     */
    public PermissionRequestResult(String permission, boolean isGranted) {
        this.permission = permission;
        this.isGranted = isGranted;
    }

    public PermissionRequestResult(String permission, boolean isGranted, boolean needShowRationale) {
        this.permission = permission;
        this.isGranted = isGranted;
        this.needShowRationale = needShowRationale;
    }
}
