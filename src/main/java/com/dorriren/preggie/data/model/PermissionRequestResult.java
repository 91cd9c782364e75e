/*
 * Result of a permission request: whether it was granted and whether to show a rationale. The
 * one-argument constructor leaves needShowRationale false.
 */
package com.dorriren.preggie.data.model;

public class PermissionRequestResult {

    public boolean isGranted;
    public boolean needShowRationale;

    public PermissionRequestResult(boolean isGranted) {
        this.isGranted = isGranted;
    }

    public PermissionRequestResult(boolean isGranted, boolean needShowRationale) {
        this.isGranted = isGranted;
        this.needShowRationale = needShowRationale;
    }
}
