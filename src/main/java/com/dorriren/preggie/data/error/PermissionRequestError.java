/*
 * Throwable whose public needShowRationale flag stays false unless the one-argument constructor
 * sets it.
 */
package com.dorriren.preggie.data.error;

public class PermissionRequestError extends Throwable {

    public boolean needShowRationale;

    public PermissionRequestError() {
    }

    public PermissionRequestError(boolean needShowRationale) {
        this.needShowRationale = needShowRationale;
    }
}
