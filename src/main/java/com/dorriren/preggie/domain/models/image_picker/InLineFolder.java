/*
 * Serializable folder entry with name, id, image and an item count.
 */
package com.dorriren.preggie.domain.models.image_picker;

import java.io.Serializable;

public class InLineFolder implements Serializable {

    public String name, id, image;

    public int count;

}
