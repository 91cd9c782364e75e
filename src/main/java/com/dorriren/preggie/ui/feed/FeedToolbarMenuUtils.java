/*
 * Builds a one-element list through ListUtils.toUnmodifiableList, wrapping the single argument in
 * an array first.
 */
package com.dorriren.preggie.ui.feed;

import com.dorriren.preggie.data.ListUtils;

import java.util.List;

public abstract class FeedToolbarMenuUtils {
  public static List singletonList(Object element) {
    return ListUtils.toUnmodifiableList(new Object[]{element});
  }
}
