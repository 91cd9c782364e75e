/*
 * An abstract class with no members, usable only as a supertype.
 */
package com.dorriren.preggie.ui.base;

public abstract class BaseEmptyView {
}
