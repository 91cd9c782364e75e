/*
 * Wraps one value in a list through ListUtils, for single-destination analytics events.
 */
package com.dorriren.preggie.data.remote;

import com.dorriren.preggie.data.ListUtils;

import java.util.List;

public abstract class SingleListFactory {

    public static <T> List<T> singletonOf(T t){
        return ListUtils.asList(t);
    }
}
