/*
 * Checked exception with an optional message; it adds no fields beyond those of Exception.
 */
package com.dorriren.preggie.data.error;

public class BadDeviceIdException extends Exception {

    public BadDeviceIdException() {
        super();
    }

    public BadDeviceIdException(String message) {
        super(message);
    }
}
