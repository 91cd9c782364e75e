/*
 * Builds a two-element list through ListUtils, for AnalyticsModel's default destinations.
 */
package com.dorriren.preggie.data.remote;

import com.dorriren.preggie.data.ListUtils;

import java.util.List;

public abstract class ListFactory {

    public static <T> List<T> pairOf(T t1, T t2){
        return ListUtils.asList(t1, t2);
    }
}
