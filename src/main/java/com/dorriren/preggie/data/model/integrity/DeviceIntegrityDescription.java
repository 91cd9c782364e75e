/*
 * Groups the four parts of an integrity result (app, device, account and request details) into one
 * JSON-bound object, ignoring unknown keys.
 */
package com.dorriren.preggie.data.model.integrity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceIntegrityDescription implements Serializable {
    public AppIntegrity appIntegrity;
    public DeviceIntegrity deviceIntegrity;
    public IntegrityAccountDetails accountDetails;
    public IntegrityRequestDetails requestDetails;

    /**
     * Each part prints through its own toString, and an absent part prints as null, so logging
     * works even when parts are missing.
     */
    @Override
    public String toString() {
        return "DeviceIntegrityDescription{" +
                "appIntegrity=" + appIntegrity +
                ", deviceIntegrity=" + deviceIntegrity +
                ", accountDetails=" + accountDetails +
                ", requestDetails=" + requestDetails +
                '}';
    }
}
