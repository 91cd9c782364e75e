/*
 * Profile "about" section: bio text with its markup links, whether it is the viewer's own profile,
 * and the followers both users share.
 */
package com.dorriren.preggie.domain.models.profile;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class ProfileAbout implements Serializable {

    public String about;
    public boolean isCurrentUser;
    /**
     * Stored as its own field and not derived from the size of commonFollowers.
     */
    public int commonFollowersCount;
    public ArrayList<UserShort> commonFollowers;

    public ArrayList<TextMarkupUrl> aboutMarkupUrls;

}
