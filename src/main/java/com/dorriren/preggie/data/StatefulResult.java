/*
 * An immutable result made of three public final fields; the shorter constructors delegate to the
 * full one, filling in null content, false success and a null error.
 */
package com.dorriren.preggie.data;

/**
 * The outcome of sending one analytics batch over MQTT: the batch JSON, whether the broker took
 * it, and the error that stopped it, if any. The empty result counts as not sent.
 */
public class StatefulResult {

    public final String content;
    public final boolean success;
    public final Throwable error;

    public StatefulResult() {
        this(null, false, null);
    }

    public StatefulResult(String content, boolean success) {
        this(content, success, null);
    }

    public StatefulResult(String content, boolean success, Throwable error) {
        this.content = content;
        this.success = success;
        this.error = error;
    }
}
