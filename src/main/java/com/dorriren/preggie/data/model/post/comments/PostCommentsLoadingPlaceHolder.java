/*
 * An empty marker type with no fields; only its class identifies it.
 */
package com.dorriren.preggie.data.model.post.comments;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class PostCommentsLoadingPlaceHolder implements Serializable {

}
