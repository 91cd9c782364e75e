/*
 * Serializable holder for a single int width, flattened for Android by
 * InLineAccessDenied$$Parcelable.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class InLineAccessDenied implements Serializable {

    public int width;

}
