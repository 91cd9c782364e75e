/*
 * Profile photo strip: the pictures, a count, the current position, counter visibility and the
 * avatar.
 */
package com.dorriren.preggie.domain.models.profile;

import com.dorriren.preggie.data.model.Picture;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProfilePhotos implements Serializable {

    public List<Picture> items;

    public int count;

    public int currentPosition;

    /**
     * The counter is visible unless a caller turns it off.
     */
    public boolean isCounterVisible = true;

    public ProfileAvatar avatar;

}
