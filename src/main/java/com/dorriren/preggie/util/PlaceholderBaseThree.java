/*
 * Empty abstract class with no members; it can only be subclassed.
 */
package com.dorriren.preggie.util;

public abstract class PlaceholderBaseThree {
}
