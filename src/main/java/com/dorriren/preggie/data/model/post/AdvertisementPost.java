/*
 * Declares a type with no fields, plus an enum of advert kinds.
 */
package com.dorriren.preggie.data.model.post;

import java.io.Serializable;

public class AdvertisementPost implements Serializable {

    public static enum AdvertType {
        APP_INSTALL,CONTENT, CONTENT_SMALL
    }
}
