/*
 * Plain serializable record of one child's details, carried across Parcels by
 * ChildNew$$Parcelable.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class ChildNew implements Serializable {
    public long birthday;
    public String uploadedFileName;
    public Gender gender;
    public String imagePath;
    public String name;
    public int position;
}
