/*
 * Distance for one user, bound to the userId and distance keys, with 0 when distance is missing.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDialogUserDistance implements Serializable {

    public String userId;

    public int distance;
}
