/*
 * Serializable holder pairing a path and server name with an Image and a State.
 */
package com.dorriren.preggie.data.model.multitypes;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

public class CreatePostImage implements Serializable {
    public String serverName;
    public String path;
    public Image image;
    /**
     * Starts as NONE, not null, on a new instance.
     */
    public State state = State.NONE;

    public enum State {
        NONE, LOADING, ERROR, SUCCESS, EXISTING
    }
}
