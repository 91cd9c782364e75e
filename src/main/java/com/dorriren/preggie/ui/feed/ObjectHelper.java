/*
 * Returns the first argument unless it is null, else the second; throws NullPointerException with
 * message "defaultObj" when both are null.
 */
package com.dorriren.preggie.ui.feed;

import java.util.Objects;

public abstract class ObjectHelper {
  public static Object firstNonNull(Object first, Object second) {
    return first != null ? first : Objects.requireNonNull(second, "defaultObj");
  }
}
