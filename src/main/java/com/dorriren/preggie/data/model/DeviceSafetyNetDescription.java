/*
 * Parsed device attestation result, read from JSON with unknown keys ignored and parcelable
 * through Parceler. ctsProfileMatch and basicIntegrity are boxed Booleans, so a missing key leaves
 * them null rather than false, and callers must check for null before unboxing. toString lists
 * every field.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class DeviceSafetyNetDescription implements Serializable {
    /**
     * A primitive, so it becomes 0 when the key is absent.
     */
    public long timestampMs;
    public String nonce;
    public String apkPackageName;
    public List<String> apkCertificateDigestSha256;
    public Boolean ctsProfileMatch;
    public Boolean basicIntegrity;
    public String evaluationType;
    public String error;
    public String advice;

    public DeviceSafetyNetDescription() {}

    @Override
    public String toString() {
        return "DeviceSafetyNetDescription{" +
                "timestampMs=" + timestampMs +
                ", nonce='" + nonce + '\'' +
                ", apkPackageName='" + apkPackageName + '\'' +
                ", apkCertificateDigestSha256=" + apkCertificateDigestSha256 +
                ", ctsProfileMatch=" + ctsProfileMatch +
                ", basicIntegrity=" + basicIntegrity +
                ", evaluationType='" + evaluationType + '\'' +
                ", error='" + error + '\'' +
                ", advice='" + advice + '\'' +
                '}';
    }
}
