/*
 * Checked exception with an optional message, so callers must catch or declare it because it
 * extends Exception, not RuntimeException.
 */
package com.dorriren.preggie.data.error;

public class ChangedDeviceIdOfAuthorisedUserException extends Exception {

    public ChangedDeviceIdOfAuthorisedUserException() {
        super();
    }

    public ChangedDeviceIdOfAuthorisedUserException(String message) {
        super(message);
    }
}
