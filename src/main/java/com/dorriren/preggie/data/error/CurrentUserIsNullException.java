/*
 * Checked exception that carries only an optional message and adds no fields or behaviour.
 */
package com.dorriren.preggie.data.error;

public class CurrentUserIsNullException extends Exception {

    public CurrentUserIsNullException() {
        super();
    }

    public CurrentUserIsNullException(String message) {
        super(message);
    }
}
