package com.dorriren.preggie.util;

/**
 * Empty abstract base; subclasses inherit nothing from it.
 */
public abstract class AbstractHolder {
}
