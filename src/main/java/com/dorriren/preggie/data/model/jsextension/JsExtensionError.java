/*
 * Enum of three error kinds, each pairing a numeric status code from 100 to 102 with a short
 * message text.
 */
package com.dorriren.preggie.data.model.jsextension;

public enum JsExtensionError {

    USER_CANCELLED(100, "User canceled"),
    ERROR(101, "Service unavailable"),
    HTTP_ERROR(102, "Http error");

    public int statusCode;
    public String statusMessage;

    JsExtensionError(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

}
