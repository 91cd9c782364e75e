/*
 * Checked exception that can hold a message and an underlying cause, so a lower-level failure can
 * be wrapped and kept in the stack trace.
 */
package com.dorriren.preggie.data.error;

public class DeviceAlreadyExistsException extends Exception {

    public DeviceAlreadyExistsException() {
        super();
    }

    public DeviceAlreadyExistsException(String message) {
        super(message);
    }

    public DeviceAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
