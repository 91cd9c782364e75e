/*
 * Memberless parcelable type that GeoFilterPost and SearchGeoFilter both implement.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcelable;

public interface GeoFilter extends Parcelable {

}
