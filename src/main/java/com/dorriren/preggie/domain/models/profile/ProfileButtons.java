/*
 * Profile action-button state: follow state, notification and blacklist flags, and whether the
 * follow and message buttons show.
 */
package com.dorriren.preggie.domain.models.profile;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ProfileButtons implements Serializable {

    public FollowButtonState followButtonState;

    public boolean postNotifications;

    public boolean showFollowButton;

    public boolean showMessageButton;
    public boolean isBlacklisted;

    /**
     * The three states the follow button can be in.
     */
    public enum FollowButtonState {

        FOLLOWED, REQUESTED, FOLLOW

    }

}
