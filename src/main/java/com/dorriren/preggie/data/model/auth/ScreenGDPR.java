/*
 * Texts for the agreement screen: a title, a subtitle, a button label, and checkbox labels for
 * three numbered agreements, updates, the license and privacy. Each checkbox label comes from a
 * checkbox_ prefixed key. Extra checkbox keys in the JSON are ignored rather than failing.
 */
package com.dorriren.preggie.data.model.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ScreenGDPR implements Serializable {
    public String title;
    public String subtitle;

    @JsonProperty("checkbox_agreement_1")
    public String checkboxAgreement1;
    @JsonProperty("checkbox_agreement_2")
    public String checkboxAgreement2;
    @JsonProperty("checkbox_agreement_3")
    public String checkboxAgreement3;
    @JsonProperty("checkbox_updates")
    public String checkboxUpdates;

    @JsonProperty("checkbox_agreement_license")
    public String checkboxAgreementLicense;
    @JsonProperty("checkbox_agreement_privacy")
    public String checkboxAgreementPrivacy;

    public String button;
}
