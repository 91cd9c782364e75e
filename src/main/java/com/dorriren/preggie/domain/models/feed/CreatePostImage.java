/*
 * Holds one image of a post being created: its Image, a local path, a server name and a State that
 * starts at NONE. It can be passed through Parceler and through Java serialization.
 */
package com.dorriren.preggie.domain.models.feed;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class CreatePostImage implements Serializable {

    public Image image;
    public String path; //фотка временно на фронте
    public String serverName;
    public State state = State.NONE;

    public enum State {
        NONE, LOADING, ERROR, SUCCESS, EXISTING
    }
}
