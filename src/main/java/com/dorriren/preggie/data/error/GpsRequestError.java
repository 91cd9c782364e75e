/*
 * Throwable holding either a wrapped failure in the public throwable field or a requestSent flag,
 * with each constructor setting at most one of them. This field is separate from Throwable's own
 * cause, so getCause() stays null.
 */
package com.dorriren.preggie.data.error;

public class GpsRequestError extends Throwable {
    public Throwable throwable;
    public boolean requestSent;

    public GpsRequestError() {
    }

    public GpsRequestError(boolean requestSent) {
        this.requestSent = requestSent;
    }

    public GpsRequestError(Throwable throwable) {
        this.throwable = throwable;
    }
}
