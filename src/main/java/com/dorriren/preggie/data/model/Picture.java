/*
 * Pairs an id and an owner with an image, and compares pictures by all three fields.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture implements Serializable {

    public String id;
    public Image image;
    public String owner;

    /**
     * Compares id, owner and image.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Picture picture = (Picture) o;

        if (id != null ? !id.equals(picture.id) : picture.id != null) return false;
        if (owner != null ? !owner.equals(picture.owner) : picture.owner != null) return false;
        return image != null ? image.equals(picture.image) : picture.image == null;
    }

    /**
     * Hashes only id and owner. Equal pictures already share those, so leaving out image keeps
     * hashCode consistent with equals; two pictures that differ only in image get the same hash.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        return result;
    }

}
