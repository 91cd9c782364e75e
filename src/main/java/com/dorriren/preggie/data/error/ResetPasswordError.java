/*
 * Throwable subclass with an optional message; it is not an Exception, so such handlers miss it.
 */
package com.dorriren.preggie.data.error;

public class ResetPasswordError extends Throwable {

    public ResetPasswordError() {
    }

    public ResetPasswordError(String msg) {
        super(msg);
    }
}
