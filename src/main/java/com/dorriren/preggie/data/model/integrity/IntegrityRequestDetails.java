/*
 * Holds the request details of an integrity result: requesting package name, nonce and a
 * millisecond timestamp, bound by field name.
 */
package com.dorriren.preggie.data.model.integrity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegrityRequestDetails implements Serializable {
    public String requestPackageName;
    public String nonce;
    public long timestampMillis;

    /**
     * String values are quoted, so a missing one appears as 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "requestPackageName='" + requestPackageName + '\'' +
                ", nonce='" + nonce + '\'' +
                ", timestampMillis=" + timestampMillis +
                '}';
    }
}
