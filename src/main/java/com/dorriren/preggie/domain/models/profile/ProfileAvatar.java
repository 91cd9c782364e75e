/*
 * Profile avatar data: a thumb string, a full image and three display flags.
 */
package com.dorriren.preggie.domain.models.profile;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ProfileAvatar implements Serializable {

    public String thumb;

    public Image image;

    /**
     * All three flags default to false.
     */
    public boolean dontNeedPlaceholder = false;

    public boolean needProgress = false;

    public boolean blocked = false;

}
