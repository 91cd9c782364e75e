/*
 * Profile blocked-state content: text fields, a deeplink, an icon and a start/end span pair.
 */
package com.dorriren.preggie.domain.models.profile;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ProfileBlocked implements Serializable {

    public String title, description, deeplink;

    public int icon, startSpan, endSpan;

}
