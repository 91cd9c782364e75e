/*
 * Type tags for LocationItem; each one picks the cast used in getName().
 */
package com.dorriren.preggie.domain.models.location;

public enum LocationItemType {

    COUNTRY, REGION, CITY

}
