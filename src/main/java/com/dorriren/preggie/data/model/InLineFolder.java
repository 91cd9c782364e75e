/*
 * Serializable holder for a count, an id, an image string and a name.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class InLineFolder implements Serializable {
    public int count;
    public String id;
    public String image;
    public String name;
}
