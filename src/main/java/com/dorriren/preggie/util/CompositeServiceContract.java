package com.dorriren.preggie.util;

/**
 * Joins two interfaces under one type.
 */
public interface CompositeServiceContract extends ed.E_2, ed.g_2 {
}
