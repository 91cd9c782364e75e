/*
 * Title, subtitle and button text for the account sign-up screen, with JSON keys matching the
 * field names.
 */
package com.dorriren.preggie.data.model.auth;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ScreenAccountInfo implements Serializable {
    public String title;
    public String subtitle;
    public String button;
}
