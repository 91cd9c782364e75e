/*
 * Empty serializable type with no fields, so instances carry no data.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

public class InLineHeader implements Serializable {
}
