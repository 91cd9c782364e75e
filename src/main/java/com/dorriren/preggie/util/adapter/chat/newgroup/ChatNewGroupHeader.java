/*
 * Serializable, Parceler-enabled holder of a new group chat header's image URI, name,
 * image-loading flag and keyboard flag.
 */
package com.dorriren.preggie.util.adapter.chat.newgroup;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class ChatNewGroupHeader implements Serializable {

    public String imageUri = null;
    public String chatName = null;
    public boolean isImageLoading = false;
    public boolean showKeyBoard = false;
}
