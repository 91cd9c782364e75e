/*
 * Unchecked exception, because it subclasses NullPointerException, so any handler that catches
 * NullPointerException also receives it.
 */
package com.dorriren.preggie.data.error;

public class EmptyRefreshTokenException extends NullPointerException {

    public EmptyRefreshTokenException() {
        super();
    }

    public EmptyRefreshTokenException(String message) {
        super(message);
    }
}
